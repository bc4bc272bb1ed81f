package app.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ads.AdCache
import app.ads2.AdLocation
import app.ads2.InsertAds
import app.ads2.isActivityTop
import app.ads2.launchEvent
import app.entity.AdEntity
import app.ui.binding.MainBinding
import com.welriro.fastproxy.base.MyApplication
import com.welriro.fastproxy.main.MainActivity
import com.welriro.fastproxy.main.MainModel
import com.welriro.fastproxy.result.ResultAct
import d0.c_2
import kotlinx.coroutines.delay
import java.io.Serializable

suspend fun connect(
    mainModel: MainModel,
    activity: MainActivity,
    binding: MainBinding
) {
    // Returns at once when progress is already complete or the activity is not on top.
    if (mainModel.progress >= 100 || !isActivityTop(activity)) return

    delay(mainModel.interval)

    while (true) {
        // elapsed sums the waits, not wall time: 40 steps at 50 ms give 2000.
        mainModel.elapsed += mainModel.interval

        // Lấy insertAd từ Map, cast về AdEntity
        val insertAd =
            AdCache.adStates["insertConnectAd"] as AdEntity

        // Nếu chưa sẵn sàng sau 2s -> chuyển interval sang 50ms
        if (mainModel.elapsed >= 2000 &&
            mainModel.status == 2 &&
            !insertAd.isLoaded
        ) {
            // Nothing in this loop sets the interval back afterwards.
            mainModel.interval = 50
        }

        // One point per step, so 0 to 100 takes 100 steps; at 50 ms that is at least 5000 ms of
        // delay.
        mainModel.progress++
        binding.subtitleText.text = "${mainModel.progress}%"

        // Equality, not >=, so this block runs only on the step that reaches 100.
        if (mainModel.progress == 100) {
            binding.mainModel = mainModel

            // vtime is wall-clock milliseconds since startTime, which can differ from elapsed.
            launchEvent(
                logEvent = "star_vcon_cp_show",
                params = linkedMapOf(
                    "vtime" to
                            (System.currentTimeMillis() -
                                    mainModel.startTime).toString()
                )
            )

            // Only status 2 gets the animation reset and the ad; otherwise the loop just ends
            // below.
            if (mainModel.status == 2) {

                binding.lottieView.apply {
                    cancelAnimation()
                    progress = 0f
                }

                val pingCoroutine =
                    c0.b_2.p(mainModel)

                // Both onAdShown and onNavigate reset progress to 0, so a later connect call can
                // run again, then open ResultAct with the status extra; onAdFailed is empty and
                // leaves progress at 100.
                InsertAds.showInsertAdIfReady(
                    mainActivity = activity,
                    pingCoroutine = pingCoroutine,
                    insertAdId = AdLocation.INSERT_CONNECT,
                    onAdShown = {
                        mainModel.progress = 0
                        val extras = linkedMapOf(
                            "status" to mainModel.status
                        )
                        val options = c_2.a(MyApplication.application).b()
                        val target: Any = activity
                        if (target is Activity || target is Fragment) {
                            val host: Activity? =
                                if (target is Activity) target else (target as Fragment).activity
                            if (host != null) {
                                if (extras.isNotEmpty()) {
                                    val bundle = Bundle()
                                    for ((key, value) in extras) {
                                        // Every extra must be Serializable or this cast throws.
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
                    onAdFailed = {},
                    onNavigate = {
                        mainModel.progress = 0
                        val extras = linkedMapOf(
                            "status" to mainModel.status
                        )
                        val options = c_2.a(MyApplication.application).b()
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

        // Progress is kept on break, so a later call resumes from the same count.
        if (mainModel.progress >= 100 ||
            !isActivityTop(activity)
        ) break

        // Reads interval each pass, so a switch to 50 ms applies from this wait.
        delay(mainModel.interval)
    }
}
