// Stand-in for the shadowsocks VPN core's service connection (not served): binds a listener to the stand-in VPN
// state machine (vpn.VpnManager), which reports state changes to every bound listener. No traffic is tunnelled.
package connection

import android.content.Context
import android.os.Handler
import android.os.Looper
import vpn.VpnManager

class ConnectionManager {
    interface Listener {
        fun onStateChanged(state: ConnectionState)
        fun onStatsUpdated(stats: ConnectionStats)
        fun onBindingLost()
        /** The bind: the service is reachable and answers its state. */
        fun onServiceConnected(service: IConnectionService)
        fun onServiceDisconnected()
        /** The binder died; the listener rebinds. */
        fun onBinderDied()
    }

    var listener: Listener? = null
        private set
    var listeningStats = false
        private set

    fun connect(context: Context, listener: Listener) {
        if (this.listener != null) return
        this.listener = listener
        VpnManager.connections.add(this)
        Handler(Looper.getMainLooper()).post {
            if (this.listener === listener) listener.onServiceConnected(object : IConnectionService {
                override val state get() = VpnManager.state.ordinal
            })
        }
    }

    fun disconnect(context: Context) {
        VpnManager.connections.remove(this)
        listener = null
    }

    fun onStart() { listeningStats = true }

    fun onStop() { listeningStats = false }
}
