package app.core

import com.welriro.fastproxy.extend.FireBaseAdInfo
import com.welriro.fastproxy.extend.FireBaseLtvInfo
import connection.ConnectionState

/**
 * Global mutable state with no synchronization; access it from one thread.
 */
object AppState {
    var adState: ConnectionState = ConnectionState.Idle
    var ltvInfo: FireBaseLtvInfo? = null
    var adInfo: FireBaseAdInfo = FireBaseAdInfo()
    var sessionId: String = ""
    /**
     * Defaults to organic until another source is assigned.
     */
    var mediaSource: String = "organic"
    var firstLaunch: Boolean = true

    val sentEvents: ArrayList<String> = ArrayList()
    val pendingEvents: ArrayList<String> = ArrayList()
    val skippedEvents: ArrayList<String> = ArrayList()
    val blockedEvents: ArrayList<String> = ArrayList()
    val allowedEvents: ArrayList<String> = ArrayList()
    val trackedEvents: ArrayList<String> = ArrayList()

}
