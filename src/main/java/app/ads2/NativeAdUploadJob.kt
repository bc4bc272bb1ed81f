package app.ads2

import adservice.buildAdParams
import app.ads.TagLogger
import app.coroutines.CoroutineScopes
import app.entity.NativeCAd
import app.network.ApiClient
import kotlinx.coroutines.CoroutineScope

/**
 * Uploads ad event parameters. On failure, non-empty data is kept locally for a later retry. The
 * scope is cancelled either way, so it must be dedicated to this upload.
 */
suspend fun uploadNativeAdCache(
    scope: CoroutineScope,
    adInfo: h5.g_2,
    adLocation: AdLocation,
    adState: NativeCAd
) {
    val data = adInfo.buildAdParams(adLocation, adState.adId)
    try {
        ApiClient.getClient()
            .uploadEvents(data)
        TagLogger.logTag("native-----${adLocation}--uploadSuccess--")
    } catch (e: Exception) {
        TagLogger.logTag("native-----${adLocation}--failed--")
        if(data.isNotEmpty()){
            saveAdCache(data)
        }
    }
    CoroutineScopes.cancelScope(scope)
}
