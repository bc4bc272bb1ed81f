/*
 * Drives the connect progress from MainModel.starCount up to 100, one percent per wait of
 * resetInterval, and shows the percent in subtitleText. The model carries the state between calls:
 * starCount, connectTime, resetInterval and status. At 100 it logs star_vcon_cp_show. For status 2
 * it also stops the Lottie animation and shows the INSERT_CONNECT interstitial through
 * showInsertAdIfReady, whose callbacks open ResultAct. The loop leaves early once isActivityTop
 * reports false.
 */
package app.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import app.ads.AdCache
import app.ads2.AdLocation
import app.ads2.isActivityTop
import app.ads2.launchEvent
import app.ads2.showInsertAdIfReady
import app.entity.CachedAd
import app.ui.binding.MainBinding
import com.welriro.fastproxy.base.MyApplication
import com.welriro.fastproxy.main.MainActivity
import com.welriro.fastproxy.main.MainModel
import com.welriro.fastproxy.result.ResultAct
import kotlinx.coroutines.delay
import java.io.Serializable

suspend fun connect(
    mainModel: MainModel,
    activity: MainActivity,
    binding: MainBinding
) {
    // Nothing runs if progress already reached 100 or isActivityTop reports false for the
    // activity.
    if (mainModel.starCount >= 100 || !isActivityTop(activity)) return

    // The first wait comes before the first step, so the first percent appears one interval after
    // the call.
    delay(mainModel.resetInterval)

    // Each pass reads the insertConnectAd entry from AdCache.adStates; a missing entry makes the
    // CachedAd cast throw out of connect.
    while (true) {
        // connectTime sums the waits, not wall time: 40 steps at 50 ms give 2000.
        mainModel.connectTime += mainModel.resetInterval

        // Lấy insertAd từ Map, cast về CachedAd
        val insertAd =
            AdCache.adStates["insertConnectAd"] as CachedAd

        // Nếu chưa sẵn sàng sau 2s -> chuyển interval sang 50ms
        if (mainModel.connectTime >= 2000 &&
            mainModel.status == 2 &&
            !insertAd.isLoaded
        ) {
            // This function never sets it back, so the 50 ms pace lasts for the rest of the run
            // and for later calls on the same model.
            mainModel.resetInterval = 50
        }

        // Progress resumes from the stored count; from 0 it takes 100 passes, showing 1% through
        // 100%.
        mainModel.starCount++
        binding.subtitleText.text = "${mainModel.starCount}%"

        // The entry guard keeps starCount below 100 and it rises by one per pass, so this matches
        // exactly once per run.
        if (mainModel.starCount == 100) {
            binding.mainModel = mainModel

            // vtime is wall-clock milliseconds since connectStartTime, which can differ from connectTime.
            launchEvent(
                "star_vcon_cp_show",
                params = linkedMapOf(
                    "vtime" to
                            (System.currentTimeMillis() -
                                    mainModel.connectStartTime).toString()
                )
            )

            // Other statuses only log the event and stop at 100, without the ad or ResultAct.
            if (mainModel.status == 2) {

                binding.lottieView.apply {
                    cancelAnimation()
                    progress = 0f
                }

                // Both adDismissed and noExistAd reset progress to 0, so a later connect call can
                // run again, then open ResultAct with the status extra; showSuccess is empty and
                // leaves progress at 100.
                activity.showInsertAdIfReady(
                    scope = mainModel.viewModelScope,
                    location = AdLocation.INSERT_CONNECT,
                    adDismissed = {
                        mainModel.starCount = 0
                        val extras = linkedMapOf(
                            "status" to mainModel.status
                        )
                        val options = ActivityOptionsCompat.makeCustomAnimation(MyApplication.mApplication, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
                        val target: Any = activity
                        if (target is Activity || target is Fragment) {
                            val host: Activity? =
                                if (target is Activity) target else (target as Fragment).activity
                            if (host != null) {
                                // extras always holds the status entry here, so the bundle branch
                                // is the one taken.
                                if (extras.isNotEmpty()) {
                                    val bundle = Bundle()
                                    for ((key, value) in extras) {
                                        // status is compared with the Int 2 above, and a boxed Int
                                        // is Serializable, so the cast holds.
                                        bundle.putSerializable(key, value as Serializable)
                                    }
                                    host.startActivity(
                                        Intent(host, ResultAct::class.java).putExtras(bundle),
                                        options
                                    )
                                } else {
                                    host.startActivity(Intent(host, ResultAct::class.java), options)
                                }
                            }
                        }
                    },
                    showSuccess = {},
                    noExistAd = {
                        mainModel.starCount = 0
                        val extras = linkedMapOf(
                            "status" to mainModel.status
                        )
                        val options = ActivityOptionsCompat.makeCustomAnimation(MyApplication.mApplication, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
                        val target: Any = activity
                        if (target is Activity || target is Fragment) {
                            val host: Activity? =
                                if (target is Activity) target else (target as Fragment).activity
                            if (host != null) {
                                if (extras.isNotEmpty()) {
                                    val bundle = Bundle()
                                    for ((key, value) in extras) {
                                        bundle.putSerializable(key, value as Serializable)
                                    }
                                    host.startActivity(
                                        Intent(host, ResultAct::class.java).putExtras(bundle),
                                        options
                                    )
                                } else {
                                    host.startActivity(Intent(host, ResultAct::class.java), options)
                                }
                            }
                        }
                    }
                )
            }
        }

        // Leaving before 100 keeps starCount, so the next connect call continues from that
        // percent; at 100 with status 2, only the ad callbacks reset it.
        if (mainModel.starCount >= 100 ||
            !isActivityTop(activity)
        ) break

        // Reads resetInterval each pass, so a switch to 50 ms applies from this wait.
        delay(mainModel.resetInterval)
    }
}
