/*
 * Holds the home screen's connection data (status code, start time, elapsed seconds, starCount)
 * and runs two polling loops that pass once per second: loadStatus while connecting and stopStatus
 * while disconnecting. On each pass a loop writes the elapsed time as HH:mm:ss to the subtitle on
 * the main dispatcher, and it exits when status reaches one of its terminal values. The remaining
 * methods choose which ads to show: interstitials after a state change, a result-page preload, and
 * a banner or native ad in the home container depending on the configured type.
 */
package com.welriro.fastproxy.main

import app.ads2.AdLocation
import app.ads2.IgnoreAdResult
import app.ads2.loadNativeAd
import app.ads2.preloadBannerAd
import app.ads2.showBannerAd
import app.ads2.showInsertAd
import app.ads2.showNativeAd
import androidx.lifecycle.viewModelScope
import com.welriro.fastproxy.model.CoroutineModel
import com.welriro.fastproxy.result.ResultAct
import app.core.AppState
import app.ui.binding.MainBinding
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainModel : CoroutineModel() {

    /**
     * Wall-clock milliseconds at which the connect tap was handled; both loops measure elapsed
     * seconds from this value.
     */
    var connectStartTime: Long = 0
    var connectTime: Long = 0
    var status: Int = 0
    var starCount: Int = 0


    /**
     * When false, showMainAd returns without showing anything; MainActivity recomputes it in
     * onResume.
     */
    var adAvailable: Boolean = true // 是否有广告可展示
    var resetInterval: Long = 100

    /** Seconds as "HH:mm:ss". */
    private fun Long.calculateDateString() = String.format("%02d:%02d:%02d", this / 3600, this / 60 % 60, this % 60)

    suspend fun loadStatus(
        model: MainModel, act: MainActivity, bind: MainBinding
    ) {
        var connectTipText = ""
        while (true) {
            // Elapsed seconds are truncated, so a start 20 999 ms earlier counts as 20.
            val currentTime = System.currentTimeMillis()

            // 计算经过的时间并更新 connectTime
            val elapsedTime = (currentTime - model.connectStartTime) / 1000
            // Formats seconds: 3725 gives 3725/3600 = 1, 3725/60 % 60 = 2 and 3725 % 60 = 5, shown
            // as 01:02:05.
            connectTipText = connectTime.calculateDateString()

            model.connectTime = elapsedTime

            // 每秒调用一次，模拟定时器的作用
            model.viewModelScope.launch(Dispatchers.Main) {
                bind.subtitleText.text = connectTipText
            }

            // 连接成功且超过 20 秒后跳转结果页并退出循环
            if (status == 2 && elapsedTime > 20) {

                // The loop ends here only with status 2 and more than 20 s: with a start 21 000 ms
                // earlier, the result page opens with status 2 and the animation pauses, while at
                // exactly 20 s the loop runs once more.
                model.viewModelScope.launch(Dispatchers.Main) {
                    act.launch(ResultAct::class.java, Pair("status", 2))
                    bind.lottieView.pauseAnimation()
                }
                break
            }

            // Status 0 or 3 ends the loop without opening the result page.
            if (status == 0 || status == 3) {
                break
            }

            // 延迟 1 秒钟，模拟定时器
            delay(1000)
        }
    }

    /**
     * Works like loadStatus for disconnecting, but stops on status 0 or 2, has no time limit and
     * only pauses the animation.
     */
    suspend fun stopStatus(model: MainModel, bind: MainBinding) {

        var connectTipText = ""
        while (true) {
            val currentTime = System.currentTimeMillis()

            // 计算经过的时间并更新 connectTime
            val elapsedTime = (currentTime - model.connectStartTime) / 1000
            connectTipText = connectTime.calculateDateString()

            model.connectTime = elapsedTime

            // 每秒调用一次，模拟定时器的作用
            model.viewModelScope.launch(Dispatchers.Main) {

                bind.subtitleText.text = connectTipText
            }
            // 已断开或已连接时暂停动画并退出循环
            if (status == 0 || status == 2) {
                model.viewModelScope.launch(Dispatchers.Main) {

                    bind.lottieView.pauseAnimation()
                }
                break
            }

            // 延迟 1 秒钟，模拟定时器
            delay(1000)
        }
    }


    /**
     * The global interstitial is requested only when AppState.mediaSource is empty, and it uses a
     * new list holding the global ad ids.
     */
    fun showGlobalInsert(activity: MainActivity) {
        val globalAdIds = AppState.globalAdIds
        if (AppState.mediaSource.isEmpty()) {
            val adIds: ArrayList<String> = ArrayList()
            adIds.addAll(globalAdIds)
            activity.showInsertAd(
                adIds, AdLocation.INSERT_GLOBAL, callback = IgnoreAdResult
            )
        }
    }

    /**
     * Requests the global, connect and back interstitials in that order, then preloads the
     * result-page ad as a banner for type "ba" or as a native ad for "na"; any other type preloads
     * nothing.
     */
    fun showConnectInserts(activity: MainActivity) {
        showGlobalInsert(activity)
        //连接成功以后的第一次插页
        activity.showInsertAd(
            AppState.connectAdIds,
            AdLocation.INSERT_CONNECT,
            IgnoreAdResult
        )

        activity.showInsertAd(
            AppState.backAdIds,
            AdLocation.INSERT_BACK,
            callback = IgnoreAdResult
        )


        // 通知结果页预加载
        if (AppState.adInfo.najieguo_starp.type=="ba"){
            activity.preloadBannerAd(AppState.resultAdIds, AdLocation.BANNER_RESULT)
        }else if (AppState.adInfo.najieguo_starp.type=="na"){
            activity.loadNativeAd(AppState.resultAdIds, AdLocation.NATIVE_RESULT)
        }

    }


    // 按首页广告类型展示 banner 或原生广告
    fun showMainAd(act: MainActivity) {
        if (adAvailable == false) {
            return
        }
        val mainContainer = act.mBinding.mainContainer

        // Type "ba" shows a banner and "na" a native ad; any other type leaves the container
        // untouched.
        val showBanner = AppState.adInfo.nahome_starp.type == "ba"

        if (showBanner) {
            act.showBannerAd(mainContainer, AdLocation.BANNER_MAIN)
        } else if (AppState.adInfo.nahome_starp.type == "na") {
            act.showNativeAd(mainContainer,AdLocation.NATIVE_MAIN)
        }

    }
}
