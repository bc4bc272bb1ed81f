package point

import app.ads.NetUtils
import com.welriro.fastproxy.selectPoint.SelectPointAct
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs off the main thread: pings the "best" row's server and shows its latency in that row; a failed
 * ping (-1) shows nothing.
 */
class PointLoader(private val act: SelectPointAct) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Without a selected profile there is no ping and the row stays as it was.
        val host = act.selectedProfile?.host ?: return
        val latency = NetUtils.pingAverageLatency(host)
        if (latency < 0) return
        // The view is written back on the main thread.
        withContext(Dispatchers.Main) {
            act.mBinding.pingText.text = "${latency}ms"
        }
    }
}
