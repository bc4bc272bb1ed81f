/*
 * Drives the start screen's progress bar from 0 to 100 in a coroutine, advancing one step per tick
 * only while the activity has window focus. The model carries progress, tick interval and elapsed
 * focused time between ticks, and the binding redraws from it after each step. At 100 the loop
 * logs cold or hot launch timing, shows an interstitial, and both ad callbacks open the main
 * screen and finish this one.
 */
package app.galrador

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import ads.interstitial.AppLifecycleTracker
import com.welriro.fastproxy.base.MyApplication
import com.welriro.fastproxy.main.MainActivity
import com.welriro.fastproxy.start.StartAct
import com.welriro.fastproxy.start.StartModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.core.AppState
import app.ads2.AdLocation
import app.ads2.launchEvent
import app.ads2.showInsertAdSimple

class StartShowLoop(private val model: StartModel, private val act: StartAct) {
    suspend fun run(scope: CoroutineScope) {
        while (model.progress < 100) {
            delay(model.interval)
            // Unfocused ticks still wait out the interval but add no time or progress, so the bar
            // pauses while the screen is covered.
            if (act.hasWindowFocus()) {
                model.elapsed += model.interval
                // After 5 s, shorten the tick once the ad is no longer loading
                if (model.elapsed >= 5000L) {
                    val insertAd = model.insertAd
                    if (insertAd != null && !insertAd.loading) {
                        // From here each remaining step takes about 10 ms; for example, 40 steps
                        // left finish in roughly 0.4 s.
                        model.interval = 10L
                    }
                }
                model.progress++
                act.mBinding.setStart(model)
                // Progress starts below 100 and rises by exactly one per step, so this branch runs
                // once.
                if (model.progress == 100) {
                    if (AppState.firstLaunch) {
                        launchEvent(
                            "star_cold_end",
                            mapOf("coldtime" to System.currentTimeMillis() - AppLifecycleTracker.lastStartTime)
                        )
                    } else {
                        launchEvent(
                            "star_hot_end",
                            mapOf("hottime" to System.currentTimeMillis() - AppLifecycleTracker.lastPauseTime)
                        )
                    }
                    // The ad is shown on the main dispatcher because run may be called from
                    // another one.
                    withContext(Dispatchers.Main) {
                        showInsertAdSimple(act, act, AdLocation.INSERT_START, { _ -> openMain() }, { openMain() })
                    }
                    // Cancelling the caller's scope ends this loop and any other work launched in
                    // that scope.
                    scope.cancel()
                }
            }
        }
    }

    private fun openMain() {
        // Zero resource ids for both animations mean the switch to the main screen has no
        // transition.
        val options = ActivityOptionsCompat.makeCustomAnimation(MyApplication.mApplication, 0, 0).toBundle()
        act.startMain(options)
        act.finish()
    }

    private fun Any.startMain(options: Bundle?) {
        val activity: Activity? = when (this) {
            is Activity -> this
            is Fragment -> this.activity
            else -> null
        }
        // If the receiver is neither an Activity nor a Fragment, nothing is started, but openMain
        // still finishes the start screen.
        activity?.startActivity(Intent(activity, MainActivity::class.java), options)
    }
}
