package app.galrador

import com.google.android.gms.internal.ads.f_2
import com.welriro.fastproxy.start.StartAct
import com.welriro.fastproxy.start.StartModel
import coroutines.CoroutineScopes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun startInitDelay(scope: CoroutineScope, act: StartAct) {
    // Waits 20 seconds before checking whether f_2.y was set; if it is still null, the view model
    // gets a timeout.
    delay(20000)

    f_2.f()
    if (f_2.y == null) {
        (act.viewModel as StartModel?)?.onInitTimeout(act)
    }
    // Cancels the whole scope on either path.
    CoroutineScopes.cancel(scope)
}
