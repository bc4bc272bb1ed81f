package adservice

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.welriro.fastproxy.base.MyApplication

class InstallMapContinuation(
    val installMap: MutableMap<String, Any?>,
    val callback: (MutableMap<String, Any?>) -> Unit
) {

    fun run() {
        // Must run off the main thread, since getAdvertisingIdInfo blocks while it reads the ad
        // tracking setting.
        // Without Play services the lookup throws; that counts as not limited.
        installMap["beckman"] = if (runCatching { AdvertisingIdClient.getAdvertisingIdInfo(MyApplication.mApplication).isLimitAdTrackingEnabled }.getOrDefault(false)) "shrapnel" else "warp"
        val params = commonParams()
        // The install fields travel nested under one key inside the common parameters.
        params["freud"] = installMap
        callback.invoke(params)
    }
}
