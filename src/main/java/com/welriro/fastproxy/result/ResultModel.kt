/*
 * Holds the result screen's ad switch and draws the ad into ResultAct's container, plus a shared
 * exit routine that logs an event and then shows an interstitial.
 */
package com.welriro.fastproxy.result

import app.ads2.AdLocation
import app.ads2.launchEvent
import app.ads2.showBannerAd
import app.ads2.showInsertAdSimple
import app.ads2.showNativeAd
import app.core.AppState
import com.welriro.fastproxy.model.CoroutineModel

class ResultModel : CoroutineModel(){


    fun loadAd(act: ResultAct) {
        if (!adEnabled) return
        val useBanner = AppState.adInfo.najieguo_starp.type == "ba"


        val container = act.mBinding.adContainer

        if (useBanner) {
            act.showBannerAd(
                container,
                AdLocation.BANNER_RESULT
            )
        } else if (AppState.adInfo.najieguo_starp.type == "na") {
            act.showNativeAd(container, AdLocation.NATIVE_RESULT)

        }
    }

    /**
     * Starts true, so a load before the first onResume check is still attempted; ResultAct
     * overwrites it on every resume.
     */
    var adEnabled = true


    companion object{

        fun showExitAd(act: ResultAct) {
            launchEvent("pageb")
            // Both callbacks finish with a transition, so the screen closes whether the
            // interstitial was shown or missing.
            showInsertAdSimple(
                activity = act,
                scope = act,
                location = AdLocation.INSERT_BACK,
                adDismissed = {
                    act.finishAfterTransition()
                },
                noExistAd = {
                    act.finishAfterTransition()
                })
        }
    }

}
