/*
 * Sends one paid-event record, built from the AdValue, the location and the record's ad id, to the
 * events endpoint. When the request throws, non-empty params are saved to the local cache instead.
 * The passed scope is cancelled afterwards on both outcomes.
 */
package app.ads2

import adservice.buildAdParams
import app.ads.TagLogger
import app.core.Api
import com.google.android.gms.ads.AdValue
import app.entity.AdRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import app.network.ApiClient

suspend fun uploadBannerData(scope: CoroutineScope, adValue: AdValue, location: AdLocation, adData: AdRecord) {
    // 收集前边各种上下文数据
    val params = buildAdParams(adValue, location, adData.adId)
    // 上传数据
    try {
        ApiClient.getService<Api>("https://api.example/").uploadEvents(params)
        TagLogger.logTag("banner--->--${location}--uploadSuccess--")
    } catch (e: Exception) {
        TagLogger.logTag("banner--->--${location}--failed--")
        if (params.isNotEmpty()) {
            saveAdCache(params)
        }
    }
    scope.cancel()   //用完记得销毁

}
