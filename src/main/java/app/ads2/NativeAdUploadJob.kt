/*
 * Reports a paid-ad value for a native ad and keeps the report locally if it cannot be sent. It
 * builds parameters from the value, the location and the ad id, then uploads them. If the upload
 * throws, the parameters are saved instead, but only when they are non-empty.
 */
package app.ads2

import adservice.buildAdParams
import app.ads.TagLogger
import app.core.Api
import app.entity.NativeCAd
import app.network.ApiClient
import com.google.android.gms.ads.AdValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun uploadNativeAdCache(
    scope: CoroutineScope,
    adInfo: AdValue,
    adLocation: AdLocation,
    adState: NativeCAd
) {
    val data = buildAdParams(adInfo, adLocation, adState.adId)
    try {
        ApiClient.getService<Api>()
            .uploadEvents(data)
        TagLogger.logTag("native-----${adLocation}--uploadSuccess--")
    } catch (e: Exception) {
        TagLogger.logTag("native-----${adLocation}--failed--")
        if(data.isNotEmpty()){
            saveAdCache(data)
        }
    }
    // This runs after both the success and the failure path and cancels the scope the caller
    // passed in, so that scope cannot be reused afterwards.
    scope.cancel()
}
