package ads.interstitial

import adrecords.AdRecord
import adsdk.AdListenerBase
import adsdk.AdLoadError
import app.ads.logTag
import app.ads2.AdLoadStatus
import app.ads2.AdLocation
import app.ads2.launchEvent
import app.ads2.locationTag
import app.core.AdClickEvent
import app.core.AdImpressionEvent
import events.EventDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class BannerAdListener(
        val scope: CoroutineScope,
        val adLocation: AdLocation,
        val listener: (AdLoadStatus) -> Unit,
    ) : AdListenerBase() {

        override fun onAdFailedToLoad(adError: AdLoadError) {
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
                    "posid" to adLocation2.locationTag(),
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
            EventDispatcher.getDefault().post(AdClickEvent(adLocation2))
            logTag("banner--->---click--${adLocation2}--")
        }

        override fun onAdLoaded() {
            val adLocation2 = adLocation
            val normalDataBean: AdRecord = AdStateManager.get(adLocation2)!!
            normalDataBean.loading = false
            AdStateManager.save(normalDataBean, adLocation2)
            scope.launch(Dispatchers.Main) {
                // The impression event is posted before the listener so subscribers see it first.
                EventDispatcher.getDefault().post(AdImpressionEvent(normalDataBean.location))
                listener(AdLoadStatus.SUCCESS)
                cancel()
            }
            launchEvent(
                "star_load_suc",
                mapOf(
                    "codeid" to normalDataBean.codeId,
                    "posid" to adLocation2.locationTag(),
                    "loadtime" to System.currentTimeMillis() - normalDataBean.requestTime
                )
            )
            logTag("banner--->---load--${adLocation2}--")
        }
    }
