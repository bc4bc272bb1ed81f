/*
 * Handles AdMob callbacks for the banner at one AdLocation. Each callback loads the AdRecord kept
 * by AdStateManager, updates its loading flag or click count, and on load, failure or click saves
 * it back. Load outcomes reach the caller's listener on the main dispatcher inside the given scope
 * and are reported to analytics with timings. Loads and clicks are also posted to EventBus
 * subscribers.
 */
package ads.interstitial

import app.ads.TagLogger.logTag
import app.ads2.AdLoadStatus
import app.ads2.AdLocation
import app.ads2.launchEvent
import app.ads2.getAdPlace
import app.core.AdClickEvent
import app.core.AdImpressionEvent
import app.entity.AdRecord
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class BannerAdListener(
        val scope: CoroutineScope,
        val adLocation: AdLocation,
        val listener: (AdLoadStatus) -> Unit,
    ) : AdListener() {

        override fun onAdFailedToLoad(adError: LoadAdError) {
            // The non-null assertion throws if no record was stored for this location before
            // loading began.
            val record: AdRecord = AdStateManager.get(adLocation)!!
            record.loading = false
            AdStateManager.save(record, adLocation)
            // Inside launch, cancel() resolves to the launched coroutine's own scope, so it ends
            // only this coroutine and not the outer scope.
            scope.launch(Dispatchers.Main) {
                listener(AdLoadStatus.FAILED)
                cancel()
            }
            // This runs right away on the callback thread, so the event can be logged before the
            // listener runs. loadfail is the elapsed time: a load begun 1200 ms earlier reports
            // 1200.
            launchEvent(
                "star_load_fail",
                mapOf(
                    "codeid" to record.adId,
                    "posid" to getAdPlace(adLocation),
                    "loadfail" to System.currentTimeMillis() - record.startLoadTime,
                    "failcode" to adError.code,
                )
            )
            logTag("banner--->---load--${adLocation}--")
        }

        override fun onAdImpression() {}

        override fun onAdClosed() {
            AdStateManager.get(adLocation)!!.loading = false
        }

        override fun onAdClicked() {
            val record: AdRecord = AdStateManager.get(adLocation)!!
            record.clickCount = record.clickCount + 1
            // This drops the record's reference to the clicked banner view before the record is
            // saved.
            record.adView = null
            AdStateManager.save(record, adLocation)
            EventBus.getDefault().post(AdImpressionEvent(adLocation))
            logTag("banner--->---click--${adLocation}--")
        }

        override fun onAdLoaded() {
            val record: AdRecord = AdStateManager.get(adLocation)!!
            record.loading = false
            AdStateManager.save(record, adLocation)
            scope.launch(Dispatchers.Main) {
                listener(AdLoadStatus.SUCCESS)
                // The ready event is posted after the listener has stored the view, so subscribers can show it.
                EventBus.getDefault().post(AdClickEvent(record.location))
                cancel()
            }
            launchEvent(
                "star_load_suc",
                mapOf(
                    "codeid" to record.adId,
                    "posid" to getAdPlace(adLocation),
                    "loadtime" to System.currentTimeMillis() - record.startLoadTime
                )
            )
            logTag("banner--->---load--${adLocation}--")
        }
    }
