/*
 * Works out where the app was installed from once the Play install referrer service connects, and
 * reports it. On a successful setup the referrer string is checked for ad-source markers and an
 * install-source event is sent. One IO coroutine then asks a config endpoint whether to treat the
 * install as organic and stores the result in AppState and PrefsStore. A second hands referrer
 * timestamps, build and user-agent data to InstallMapContinuation, whose callback uploads the map
 * it supplies.
 */
package app.ads2

import android.os.Build
import android.webkit.WebView
import adservice.InstallMapContinuation
import adservice.deviceInfo
import app.ads.PrefsStore
import app.core.AppState
import app.network.ApiClient
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import app.core.Api
import com.welriro.fastproxy.base.MyApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class InstallReferrerHandler(

    val referrerClient: InstallReferrerClient,

    val installTime: Long

) : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(setupCode: Int) {

        // Any other setup code skips all reporting, so no event is sent and no source is stored.
        if (setupCode == InstallReferrerResponse.OK) {

            val installReferrer = referrerClient.installReferrer.installReferrer

            // 根据 referrer 内容判断安装来源
            val bFacebook = (installReferrer.contains("apps.facebook.com") || installReferrer.contains("fb4a")) && !installReferrer.contains("gclid")

            // "adjust" anywhere counts for this source, but "not%20set" counts only when "gclid"
            // is absent.
            val bAdjust = installReferrer.contains("adjust") || (installReferrer.contains("not%20set") && !installReferrer.contains("gclid"))

            val bBytedance = installReferrer.contains("bytedance")

            // Branch order sets priority: a referrer matching several markers takes the first true
            // branch, and one matching none gives an empty string.
            val comeins = when {

                bFacebook -> "facebook"

                bAdjust -> "adjust"

                bBytedance -> "tiktok"

                else -> ""

            }

            // 安装来源 和 安装时间

            launchEvent("insgt", mutableMapOf(
                "comeins" to comeins,
                "cometime" to installTime
            ))

            // True when any marker matched; it picks the stored source only when the config body
            // is not "likewise".
            val useType = bFacebook || bAdjust || bBytedance

            scope.launch(Dispatchers.IO) {

                try {

                    val deviceInfo = deviceInfo()

                    launchEvent("cl_getst", null)

                    val requestTime = System.currentTimeMillis()

                    val configResp = ApiClient.getService<Api>("https://config.app.example/").fetchConfig(deviceInfo)

                    // The whole response body is read, and exactly "likewise" forces organic
                    // whatever the referrer matched.
                    if (configResp.string() == "likewise") {

                        AppState.mediaSource = "organic"

                        // Here cometime is the milliseconds elapsed since just before the config
                        // request, not the install time.
                        launchEvent("cl_bd", mutableMapOf("cometime" to System.currentTimeMillis() - requestTime))
                        PrefsStore.instance.putString("useType", "organic")
                    } else {

                        launchEvent("cl_nc", mutableMapOf("cometime" to System.currentTimeMillis() - requestTime))

                        // For example, a referrer containing "bytedance" makes useType true, so
                        // mediaSource and the stored useType become empty; with no marker both
                        // become "organic".
                        if (useType) {
                            AppState.mediaSource = ""

                            PrefsStore.instance.putString("useType", "")
                            launchEvent("is_nc", mutableMapOf("cometime" to System.currentTimeMillis() - requestTime))
                        } else {
                            AppState.mediaSource = "organic"

                            PrefsStore.instance.putString("useType", "organic")
                            launchEvent("is_bd", mutableMapOf("cometime" to System.currentTimeMillis() - requestTime))
                        }
                    }
                } catch (ex: Exception) {
                    // 请求失败时忽略
                } finally {
                    // Ends this coroutine after either path; on a failed request nothing here is
                    // written, so AppState and PrefsStore keep their earlier values.
                    cancel()
                }
            }

            val installReferrerDetail = referrerClient.installReferrer

            val appInfo = getAppInfo()

            // Values have mixed types, hence Any?; the four timestamps are the referrer API's
            // values in seconds, and the last two come from getAppInfo.
            val installParams = mutableMapOf<String, Any?>(
                "myers" to "build/${Build.ID}",

                "phon" to installReferrerDetail.installReferrer,
                "cretin" to installReferrerDetail.installVersion,

                // user agent
                "stearns" to WebView(MyApplication.mApplication).settings.userAgentString,

                // 点击时间 和 安装开始时间
                "thirst" to installReferrerDetail.referrerClickTimestampSeconds,
                "meow" to installReferrerDetail.installBeginTimestampSeconds,

                // 服务器端 点击时间 和 安装开始时间
                "has" to installReferrerDetail.referrerClickTimestampServerSeconds,
                "stile" to installReferrerDetail.installBeginTimestampServerSeconds,

                "delusive" to appInfo.endTime,
                "bettor" to appInfo.startTime,
            )

            // Upload runs in the callback with the map that InstallMapContinuation supplies.
            scope.launch(Dispatchers.IO) { InstallMapContinuation(installParams) { map ->

                scope.launch {

                    try {

                        // The map sent is the one the continuation passes in, which may differ
                        // from installParams.
                        ApiClient.getService<Api>("https://events.app.example/").uploadEvents(map)

                    } catch (ex: Exception) {
                        // 上报失败 缓存到数据库
                        if (map.isNotEmpty()) {
                            // A failed upload is kept as JSON with its failure day so it can be
                            // sent later; an empty map is not stored.
                            saveAdCache(map)
                        }

                    } finally {
                        // Ends only this inner upload coroutine.
                        cancel()
                    }
                }
            }.run() }

        }
    }

    /**
     * A lost connection is ignored, with no reconnect or retry.
     */
    override fun onInstallReferrerServiceDisconnected() {

    }
}
