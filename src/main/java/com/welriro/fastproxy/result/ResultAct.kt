/*
 * Shows the result screen after a VPN connect or disconnect, choosing its title image, text and
 * event from an integer status extra, then places a banner or native ad chosen by the configured
 * type. Setup preloads the ad, each resume rechecks availability, and ResultModel fills the
 * container on window focus or on a native-result request while the container is empty. Back and
 * finishActivity both go through ResultModel.showExitAd, which finishes after the interstitial
 * closes or when none exists.
 */
package com.welriro.fastproxy.result

import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.ads.AdAvailability
import app.ads.AdCache
import app.ads2.AdLocation
import app.ads2.loadNativeAd
import app.ads2.preloadBannerAd
import app.ads2.getStatusBarHeight
import app.ads2.launchEvent
import app.core.AdImpressionEvent
import app.core.AdRequestEvent
import app.core.AppEvent
import app.core.AppState
import app.core.BaseToolbarActivity
import app.ui.binding.ResultBinding
import com.welriro.fastproxy.R
import com.welriro.fastproxy.model.openStoreListing

class ResultAct : BaseToolbarActivity<ResultModel, ResultBinding>() {
    override val layoutId = R.layout.act_result
    override fun createModel() = ViewModelProvider(this)[ResultModel::class.java]

    override fun onContentReady() {
        mBinding.setResult(model)
        backIcon = mBinding.toolbar.backIcon
        toolbar = mBinding.toolbar.tbToolbarF
        val centerImg = mBinding.toolbar.mCenterImg
        // A missing key gives 0, which takes the disconnected branch; a null extras bundle, or any
        // value other than 0 or 2, leaves the layout's default image and text.
        val status = intent.extras?.getInt("status", 0)
        when (status){
            2->{
                centerImg.setImageResource(R.mipmap.icon_title_connect)
                launchEvent("star_vcon_page_show")
            }
            0->{
                centerImg.setImageResource(R.mipmap.icon_title_disconnect)
                mBinding.describeText.text = "VPN connection disconnected"
                mBinding.resultImage.setImageResource(R.mipmap.icon_result_dis)
                launchEvent("star_vdis_page_show")


            }
        }

        initStatusBar(getStatusBarHeight())
        //load banner or native
        model?.apply {

            // Only "ba" or "na" start a load here; any other type loads nothing, and loadAd uses
            // the same split.
            when(AppState.adInfo.najieguo_starp.type) {

                "ba" -> {
                    this@ResultAct.preloadBannerAd(adIds = AppState.resultAdIds,
                        adLocation = AdLocation.BANNER_RESULT)
                }

                "na" -> {
                    this@ResultAct.loadNativeAd(adIds = AppState.resultAdIds, adLocation = AdLocation.NATIVE_RESULT)
                }
            }
        }
        mBinding.setResult(model)
    }

    override fun finishActivity() {
        model?.let { ResultModel.showExitAd(this) }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id){
            R.id.mGo-> openStoreListing(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Back returns true, so the default handling never runs and closing is left to the exit-ad
     * callbacks.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            model?.let { ResultModel.showExitAd(this) }
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onResume() {
        super.onResume()
        AdCache.restoreAdStates()
        // Availability is read again on every resume, because loadAd returns early while adEnabled
        // is false.
        if (AppState.adInfo.najieguo_starp.type =="na") {
            model!!.adEnabled = AdAvailability.isNativeResultAdAvailable()
        } else {
            model!!.adEnabled = AdAvailability.isBannerResultAdAvailable()
        }
        mBinding.setResult(model)
    }

    override fun onUserEvent(event: AppEvent) {
        super.onUserEvent(event)

        if (event is AdRequestEvent && event.location == AdLocation.NATIVE_RESULT) {
            val adContainer = mBinding.adContainer
            // The container is filled only when it is empty and this screen has focus, so a
            // request event does not add a second ad.
            if (adContainer.childCount == 0 && hasWindowFocus()) {
                model?.loadAd(this)
            }
        }

        // An impression at either result location empties the container, which lets the next focus
        // change or request event load a new ad.
        if (event is AdImpressionEvent) {
            when (event.location) {
                AdLocation.NATIVE_RESULT,
                AdLocation.BANNER_RESULT,
                -> {
                    mBinding.adContainer.removeAllViews()
                }

                else -> {}
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            model?.loadAd(this)
        }
    }
}
