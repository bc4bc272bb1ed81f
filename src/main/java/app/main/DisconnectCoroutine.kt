/*
 * Runs the disconnect progress on the same MainModel counters as connect, pacing starCount to 100
 * by resetInterval, with no subtitle update or activity check. At 100 with status 3 it stops the
 * Lottie animation, logs star_vdis_cp_show and calls VpnManager.stop.
 */
package app.main

import app.ads.AdCache
import app.ads2.launchEvent
import app.entity.CachedAd
import app.ui.binding.MainBinding
import com.welriro.fastproxy.main.MainModel
import kotlinx.coroutines.delay
import vpn.VpnManager

suspend fun disconnect(
    mainModel: MainModel,
    binding: MainBinding
) {
    // Returns at once if starCount is already 100 or more; this function never resets it.
    if (mainModel.starCount >= 100) return

    delay(mainModel.resetInterval)

    while (true) {
        mainModel.connectTime += mainModel.resetInterval

        // Lấy insertAd từ Map, cast về CachedAd
        val insertAd =
            AdCache.adStates["insertConnectAd"] as CachedAd

        // Nếu chưa sẵn sàng sau 2s -> chuyển interval sang 50ms
        if (mainModel.connectTime >= 2000 &&
            mainModel.status == 3 &&
            !insertAd.isLoaded
        ) {
            // This is the same 50 ms switch as in connect, but keyed on status 3.
            mainModel.resetInterval = 50
        }

        mainModel.starCount++

        if (mainModel.starCount == 100) {
            binding.mainModel = mainModel

            if (mainModel.status == 3) {

                binding.lottieView.apply {
                    cancelAnimation()
                    progress = 0f
                }

                launchEvent(
                    "star_vdis_cp_show",
                    params = null
                )

                VpnManager.stop()
            }
        }

        if (mainModel.starCount >= 100) break

        delay(mainModel.resetInterval)
    }
}
