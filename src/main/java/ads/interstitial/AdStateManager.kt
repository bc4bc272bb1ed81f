package ads.interstitial

import app.ads.AdCache
import app.ads.GsonHolder
import app.ads.PrefsStore
import app.ads2.AdLocation
import app.entity.AdEntity
import app.entity.AdRecord

/** Banner counterpart of getInsertAd / cacheAd: the banner slot states in AdCache and their saved counters. */
object AdStateManager {

    /**
     * Any location other than BANNER_RESULT, native or interstitial ones included, falls to the
     * main banner key.
     */
    private fun keyOf(adLocation: AdLocation) =
        if (adLocation == AdLocation.BANNER_RESULT) "bannerResultAd" else "bannerMainAd"

    /**
     * Null when the key holds no state; a state of another type there makes the cast throw.
     */
    fun get(adLocation: AdLocation): AdRecord? = AdCache.adStates[keyOf(adLocation)] as AdRecord?

    fun getState(adLocation: AdLocation): AdRecord = get(adLocation)!!

    // Saves the counters under the slot's key; the first save stamps dayStartTime, which starts the 24-hour window.
    fun save(record: AdRecord, adLocation: AdLocation) {
        if (record.dayStartTime == 0L) record.dayStartTime = System.currentTimeMillis()
        val adEntity = AdEntity().apply {
            showCount = record.showCount
            clickCount = record.clickCount
            lastLoadTime = record.lastLoadTime
            dayStartTime = record.dayStartTime
        }
        PrefsStore.instance.putString(keyOf(adLocation), GsonHolder.instance.gson.toJson(adEntity))
    }

    fun recordShown(record: AdRecord, adLocation: AdLocation) {
        // Saved at once, so the stored count never lags the live one.
        record.showCount++
        save(record, adLocation)
    }
}
