package app.galrador

import app.core.AppState
import com.welriro.fastproxy.start.StartAct
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay

suspend fun startInitDelay(scope: CoroutineScope, act: StartAct) {
    // Waits 20 seconds before checking whether AppState.remoteConfigReady was set; if it is still null, the view model
    // gets a timeout.
    delay(20000)

    AppState.applyRemoteConfig()
    if (AppState.remoteConfigReady == null) {
        act.model?.onInitTimeout(act)
    }
    // Cancels the whole scope on either path.
    scope.cancel()
}
