/*
 * Holds in-memory show and click counters for every ad placement under a string key and reloads
 * them from saved preferences. restoreAdStates reads one JSON string per key, parses it as
 * AdEntity and copies its counters onto the matching entry. It zeroes them instead when the saved
 * day started more than 24 hours ago.
 */
package app.ads

import android.annotation.SuppressLint
import app.ads2.AdLocation
import app.entity.AdEntity
import app.entity.AdRecord
import app.entity.CachedAd
import app.entity.NativeCAd

object AdCache {
     /**
      * Insertion-ordered map keyed by placement name. AdAvailability looks entries up by these
      * exact keys and casts the banner and native ones to their concrete types.
      */
     val adStates = linkedMapOf(

        "insertAd" to CachedAd(AdLocation.INSERT_START),
        "insertConnectAd" to CachedAd(AdLocation.INSERT_CONNECT),
        "insertBackAd" to CachedAd(AdLocation.INSERT_BACK),
       "insertGlobalAd" to CachedAd(AdLocation.INSERT_GLOBAL),

        "nativeMainAd" to NativeCAd(AdLocation.NATIVE_MAIN),
        "nativeResultAd" to NativeCAd(AdLocation.NATIVE_RESULT),

       "bannerMainAd" to AdRecord(AdLocation.BANNER_MAIN),
       "bannerResultAd" to AdRecord(AdLocation.BANNER_RESULT)
    )



    @SuppressLint("SuspiciousIndentation")
    fun restoreAdStates() {
        // A missing preference comes back null and is skipped below, which leaves that entry's
        // current counters untouched.
        val savedStates = arrayOf<String?>(
            PrefsStore.instance.getString("insertAd", null),
            PrefsStore.instance.getString("insertBackAd", null),
            PrefsStore.instance.getString("insertConnectAd", null),
            PrefsStore.instance.getString("insertGlobalAd", null),
            PrefsStore.instance.getString("nativeMainAd", null),
            PrefsStore.instance.getString("nativeResultAd", null),
            PrefsStore.instance.getString("bannerMainAd", null),
            PrefsStore.instance.getString("bannerResultAd", null)

        )


        // The index-to-key mapping must follow the order of savedStates, which differs from the
        // map's order (insertBackAd is second here), so both lists must change together.
        var i = 0 ;
        savedStates.forEach { json ->
            if(json!= null){
                val saved = GsonHolder.instance.gson.fromJson(json, AdEntity::class.java);
                val key = when (i) {
                    0 -> "insertAd"
                    1 -> "insertBackAd"
                    2 -> "insertConnectAd"
                    3 -> "insertGlobalAd"
                    4 -> "nativeMainAd"
                    5 -> "nativeResultAd"
                    6 -> "bannerMainAd"
                    7 -> "bannerResultAd"
                    else -> ""
                }
                val ad = adStates[key]
                if (ad != null) {
                    val now = System.currentTimeMillis()

                    // saved counters older than a day are reset
                    if (now - saved.dayStartTime > 86400000L) {
                        // Example: a saved dayStartTime 25 hours before now exceeds 86400000 ms,
                        // so all four fields are zeroed rather than restored.
                        ad.showCount = 0
                        ad.clickCount = 0
                        ad.lastLoadTime = 0
                        ad.dayStartTime = 0
                    } else {
                        ad.showCount = saved.showCount
                        ad.clickCount = saved.clickCount
                        ad.lastLoadTime = saved.lastLoadTime
                        ad.dayStartTime = saved.dayStartTime
                    }
                }
            }


            // Incremented for every element, null ones included, so the index stays aligned with
            // the array position.
            i++
        }
    }
}
