// Stand-in for the shadowsocks VPN core's service control (not served): a plain state machine
// Idle -> Starting -> Connected -> Stopping -> Stopped that reports each change to the bound listeners.
// No traffic is tunnelled.
package vpn

import android.content.Context
import android.os.Handler
import android.os.Looper
import connection.ConnectionManager
import connection.ConnectionState
import connection.ConnectionStats

object VpnManager {
    const val STEP_MILLIS = 1000L

    var state = ConnectionState.Idle
        private set
    var profileId = 0L
        private set
    /** The profile id the running service was started with. */
    var runningProfileId = 0L
        private set
    val connections = ArrayList<ConnectionManager>()
    private val handler = Handler(Looper.getMainLooper())

    fun selectProfile(id: Long) {
        profileId = id
    }

    fun start(context: Context? = null) {
        if (state != ConnectionState.Idle && state != ConnectionState.Stopped) return
        change(ConnectionState.Starting)
        handler.postDelayed({
            if (state == ConnectionState.Starting) {
                runningProfileId = profileId
                change(ConnectionState.Connected)
            }
        }, STEP_MILLIS)
    }

    /** Reload: a running service starts again with the selected profile. */
    fun refresh() {
        if (state != ConnectionState.Connected) return
        state = ConnectionState.Stopped
        start()
    }

    fun stop() {
        if (state != ConnectionState.Starting && state != ConnectionState.Connected) return
        change(ConnectionState.Stopping)
        handler.postDelayed({
            if (state == ConnectionState.Stopping) change(ConnectionState.Stopped)
        }, STEP_MILLIS)
    }

    private fun change(newState: ConnectionState) {
        state = newState
        for (connection in connections.toList()) {
            val listener = connection.listener ?: continue
            listener.onStateChanged(newState)
            if (connection.listeningStats && newState == ConnectionState.Connected) listener.onStatsUpdated(ConnectionStats())
            if (newState == ConnectionState.Stopped) listener.onBindingLost()
        }
    }
}
