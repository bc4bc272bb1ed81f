/*
 * Posts the common parameters, plus one extra key, to the event endpoint at most once per 24 hours
 * and then keeps polling. The time of the last success is stored in preferences under
 * "uploadBackLeave", so the limit carries over between launches. The loop never returns, so it
 * ends only when the calling coroutine is cancelled, which interrupts delay.
 */
package app.core

import adservice.commonParams
import app.ads.PrefsStore
import app.ads2.saveAdCache
import kotlinx.coroutines.delay
import app.network.ApiClient

suspend fun uploadBackLeave() {
    val data = commonParams()
    data["lotus"] = "star_oli"
    val prefs = PrefsStore.instance.prefs
    // 86400000 ms is 24 hours. For example, after a success at time T, every check before T+24h
    // skips the upload.
    if (System.currentTimeMillis() - prefs.getLong("uploadBackLeave", 0L) > 86400000L) {
        try {
            postBackLeave(data)
            // Recorded only after the post succeeds, so a failure is retried on the next check.
            markBackLeave()
        } catch (e: Exception) {
            // Only this first attempt saves the data to the ad cache when it fails.
            saveAdCache(data)
            e.message
        }
    }
    // Every 30 seconds, upload again once a day has passed since the last upload
    while (true) {
        delay(30000L)
        if (System.currentTimeMillis() - prefs.getLong("uploadBackLeave", 0L) > 86400000L) {
            try {
                postBackLeave(data)
                markBackLeave()
            } catch (e: Exception) {
                e.message
            }
        }
    }
}

private fun markBackLeave() {
    PrefsStore.instance.prefs.edit().putLong("uploadBackLeave", System.currentTimeMillis()).apply()
}

private suspend fun postBackLeave(data: Map<String, Any?>) {
    val api = ApiClient.getService<Api>("https://api.example/")


    api.uploadEvents(data)
}
