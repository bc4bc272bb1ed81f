package com.welriro.fastproxy.result

import ads.AdLocation
import app.ads2.BannerAds
import app.ads2.InsertAds
import app.ads2.NativeAdUtils
import ads.launchEvent
import app.core.AppState
import com.welriro.fastproxy.model.CoroutineModel

class ResultModel : CoroutineModel(){


    /**
     * Returns at once when adEnabled is false; a type other than "ba" or "na" shows nothing.
     */
    fun loadAd(act: ResultAct) {
        if (!adEnabled) return
        val mBinding = act.mBinding
        val useBanner = AppState.adInfo.najieguo_starp.type == "ba"


        val container = mBinding.mResultAdContainer

        if (useBanner) {
            BannerAds.showBannerAd(
                act,
                container,
                AdLocation.BANNER_RESULT
            )
        } else if (AppState.adInfo.najieguo_starp.type == "na") {
            NativeAdUtils.showNativeAd(act, container, AdLocation.NATIVE_RESULT)

        }
    }

    /**
     * Starts true, so a load before the first onResume is not blocked.
     */
    var adEnabled = true


    companion object{

        /**
         * Both the close and fallback paths finish the activity, so back always leaves the page
         * whether or not the ad shows.
         */
        fun showExitAd(act: ResultAct) {
            launchEvent("pageb")
            InsertAds.showInsertAdSimple(
                activity = act,
                act = act,
                adLocation = AdLocation.INSERT_BACK,
                onAdClosed = {
                    act.finishAfterTransition()
                },
                onFallback = {
                    act.finishAfterTransition()
                })
        }
    }

}
