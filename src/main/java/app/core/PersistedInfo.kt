/*
 * Serializable name-value record; its start and end times are null until set.
 */
package app.core

import java.io.Serializable

class PersistedInfo: Serializable {
    var name: String = ""
    var value: String = ""
    var startTime: Long? = null
    var endTime: Long? = null
}
