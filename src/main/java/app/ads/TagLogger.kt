package app.ads

import app.core.AppState

object TagLogger {
    @JvmStatic
    fun logTag(tag: String) {
        // Only reads the shared state; nothing is logged
        val state = AppState.connectionState
    }
}
