/*
 * Sends one custom event on an IO coroutine: the common parameters, the type under "lotus", and
 * the value map keyed by the type's string form; if the upload throws, the whole map goes to
 * saveAdCache.
 */
package app.ads2

import adservice.commonParams
import app.ads.TagLogger
import app.network.ApiClient
import app.core.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal fun uploadCustomEvent(type: Any, value: Map<String, Any?>?) {

    scope.launch(Dispatchers.IO) {

        val params = commonParams().apply {

            this["lotus"] = type

            // A null value sends the type alone; a type "open" with {"a" to 1} adds the key "open"
            // holding that map.
            if (value != null) this[type.toString()] = value
        }

        try {
            ApiClient.getService<Api>("https://events.app.example/").uploadEvents(params)

            TagLogger.logTag("$type" + "------uploadSuccess--->")

        } catch (ex: Exception) {

            saveAdCache(params)

            ex.message

            TagLogger.logTag("\$$type" + "------uploadFailed-->")

        } finally {
            // This cancels only this upload's own coroutine (the receiver), not the shared scope.
            cancel()
        }
    }
}
