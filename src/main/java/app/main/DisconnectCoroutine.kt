package app.main

import app.ads.AdCache
import app.ads2.launchEvent
import app.entity.AdEntity
import app.ui.binding.MainBinding
import com.welriro.fastproxy.main.MainModel
import kotlinx.coroutines.delay

suspend fun disconnect(
    mainModel: MainModel,
    binding: MainBinding
) {
    // Unlike connect, there is no isActivityTop check; only progress stops this loop.
    if (mainModel.progress >= 100) return

    delay(mainModel.interval)

    while (true) {
        mainModel.elapsed += mainModel.interval

        // Lấy insertAd từ Map, cast về AdEntity
        val insertAd =
            AdCache.adStates["insertConnectAd"] as AdEntity

        // Nếu chưa sẵn sàng sau 2s -> chuyển interval sang 50ms
        if (mainModel.elapsed >= 2000 &&
            mainModel.status == 3 &&
            !insertAd.isLoaded
        ) {
            mainModel.interval = 50
        }

        // No subtitle text is updated here.
        mainModel.progress++

        if (mainModel.progress == 100) {
            binding.mainModel = mainModel

            // Only status 3 gets the animation reset, the event and the final call.
            if (mainModel.status == 3) {

                binding.lottieView.apply {
                    cancelAnimation()
                    progress = 0f
                }

                launchEvent(
                    logEvent = "star_vdis_cp_show",
                    params = null
                )

                g4.b_2.j()
            }
        }

        if (mainModel.progress >= 100) break

        delay(mainModel.interval)
    }
}
