/*
 * Sends one event built from the common parameters with lotus set; if the upload throws, the same
 * map is kept with saveAdCache instead of being dropped.
 */
package app.galrador

import adservice.commonParams
import app.ads2.saveAdCache
import app.core.Api
import app.core.AppState
import app.network.ApiClient

suspend fun lotus() {
    val eventMap = commonParams().also {
        it["lotus"] = "slight"
    }

    try {
        val api = ApiClient.getService<Api>()
        api.uploadEvents(eventMap)
        AppState.connectionState
    } catch (e: Exception) {
        AppState.connectionState

        saveAdCache(eventMap)
    }
}
