/*
 * Handles the result of loading one interstitial ad for a fixed AdLocation. It updates that
 * location's CachedAd from getInsertAd, reports the outcome through statusListener, and sends an
 * analytics event timed from startLoadTime. On success the ad becomes the loader and is saved
 * through AdHelpers.cacheAd before the listener hears SUCCESS. On failure the loader is cleared.
 * Listener calls run on the main dispatcher in the given scope.
 */
package ads.interstitial

import app.ads2.AdLoadStatus
import app.ads2.AdLocation
import app.ads2.getAdPlace
import app.ads2.getInsertAd
import app.ads2.launchEvent
import app.ads.TagLogger
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InterstitialLoadCallback(
    private val scope: CoroutineScope,
    private val adLocation: AdLocation,
    private val statusListener: (AdLoadStatus) -> Unit,
) : InterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        val cachedAd = getInsertAd(adLocation)
        // The reset of loader and loading happens on the main thread. The failure event below is
        // sent at once from the calling thread, so it can go out before the reset.
        scope.launch(Dispatchers.Main) {
            cachedAd.loader = null
            cachedAd.loading = false
            statusListener(AdLoadStatus.FAILED)
            cancel()
        }
        launchEvent(
            "star_load_fail",
            mapOf(
                "codeid" to cachedAd.adId,
                "posid" to getAdPlace(adLocation),
                "loadfail" to System.currentTimeMillis() - cachedAd.startLoadTime,
                "failcode" to error.code
            )
        )
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        val cachedAd = getInsertAd(adLocation)
        // Unlike the failure path, the slot is updated on the callback's own thread, so cacheAd
        // saves the new lastLoadTime right away.
        cachedAd.loader = interstitialAd
        cachedAd.loading = false
        cachedAd.lastLoadTime = System.currentTimeMillis()
        AdHelpers.cacheAd(cachedAd, adLocation)
        TagLogger.logTag("insert------load--$adLocation")
        scope.launch(Dispatchers.Main) {
            delay(10)
            // SUCCESS reaches the listener only after cacheAd has run, and at least 10 ms after
            // the post.
            statusListener(AdLoadStatus.SUCCESS)
            cancel()
        }
        launchEvent(
            "star_load_suc",
            mapOf(
                "codeid" to cachedAd.adId,
                "posid" to getAdPlace(adLocation),
                "loadtime" to System.currentTimeMillis() - cachedAd.startLoadTime
            )
        )
    }
}
