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
            val adLocation2 = adLocation
            // The record for this location must already exist when the callback fires; a missing
            // record throws here.
            val normalDataBean: AdRecord = AdStateManager.get(adLocation2)!!
            // Clearing loading and saving again lets a later request for this location start.
            normalDataBean.loading = false
            AdStateManager.save(normalDataBean, adLocation2)
            // The listener runs on the main thread; cancel() then ends the scope, so each scope
            // delivers one result.
            scope.launch(Dispatchers.Main) {
                listener(AdLoadStatus.FAILED)
                cancel()
            }
            launchEvent(
                "star_load_fail",
                mapOf(
                    "codeid" to normalDataBean.codeId,
                    "posid" to getAdPlace(adLocation2),
                    "loadfail" to System.currentTimeMillis() - normalDataBean.requestTime,
                    "failcode" to adError.code,
                )
            )
            logTag("banner--->---load--${adLocation2}--")
        }

        override fun onAdImpression() {}

        override fun onAdClosed() {
            // Only the flag on the returned record is changed; no save follows, unlike the other
            // callbacks.
            AdStateManager.get(adLocation)!!.loading = false
        }

        override fun onAdClicked() {
            val adLocation2 = adLocation
            val normalDataBean: AdRecord = AdStateManager.get(adLocation2)!!
            normalDataBean.clickCount = normalDataBean.clickCount + 1
            // The cached ad is dropped after a click so the same ad is not shown again.
            normalDataBean.cachedAd = null
            AdStateManager.save(normalDataBean, adLocation2)
            EventBus.getDefault().post(AdImpressionEvent(adLocation2))
            logTag("banner--->---click--${adLocation2}--")
        }

        override fun onAdLoaded() {
            val adLocation2 = adLocation
            val normalDataBean: AdRecord = AdStateManager.get(adLocation2)!!
            normalDataBean.loading = false
            AdStateManager.save(normalDataBean, adLocation2)
            scope.launch(Dispatchers.Main) {
                listener(AdLoadStatus.SUCCESS)
                // The ready event is posted after the listener has stored the view, so subscribers can show it.
                EventBus.getDefault().post(AdClickEvent(normalDataBean.location))
                cancel()
            }
            launchEvent(
                "star_load_suc",
                mapOf(
                    "codeid" to normalDataBean.codeId,
                    "posid" to getAdPlace(adLocation2),
                    "loadtime" to System.currentTimeMillis() - normalDataBean.requestTime
                )
            )
            logTag("banner--->---load--${adLocation2}--")
        }
    }
