/*
 * Reads cached ad events from the last two days, decodes each into a map and uploads them as one
 * batch via the model's event list. Rows are deleted only after the upload returns; if it throws,
 * they stay cached.
 */
package app.galrador

import app.ads.AdCacheDatabaseHolder
import app.ads.GsonHolder
import app.ads2.formatDate
import app.ads2.parseDate
import app.core.Api
import app.core.AppState
import com.google.gson.reflect.TypeToken
import com.welriro.fastproxy.start.StartModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import app.network.ApiClient

suspend fun commitDataBase(scope: CoroutineScope, model: StartModel) {
    val gson = GsonHolder.instance.gson

    val startOfToday = parseDate(formatDate(System.currentTimeMillis()))

    // two days in milliseconds
    val filterTime = startOfToday - 172800000

    // Awaiting at once makes this a plain suspending read; the same list is later passed to
    // delete.
    val entities = scope.async {
        AdCacheDatabaseHolder.database.adCacheDao.loadSince(filterTime)
    }.await()

    for (entity in entities) {
        val eventMap = gson.fromJson<MutableMap<String, Any>>(
            entity.json,
            object : TypeToken<MutableMap<String, Any>>() {}.type
        )

        // Gson reads numbers as Double
        val plywood = eventMap["plywood"]
        // Only a Double is converted, and toLong drops any fraction, e.g. 12.9 becomes 12.
        if (plywood is Double) {
            eventMap["plywood"] = plywood.toLong()
        }

        model.eventList.add(eventMap)
    }

    // An empty list skips both the upload request and the delete.
    if (model.eventList.isEmpty()) {
        return
    }

    try {
        val api = ApiClient.getService<Api>()
        api.uploadBatch(model.eventList)
        AppState.connectionState
    } catch (e: Exception) {
        AppState.connectionState
        return
    }

    try {
        AdCacheDatabaseHolder.database.adCacheDao.delete(*entities.toTypedArray())
    } catch (e: Exception) {
        AppState.connectionState
    }
}
