package app.ads2

import adservice.buildAdParams
import adservice.headers
import app.ads.GsonHolder
import app.ads.TagLogger
import app.core.ApiService
import com.google.android.gms.ads.AdValue
import entity.AdRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import network.ApiClient
import network.ApiFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

suspend fun uploadBannerData(scope: CoroutineScope, adValue: AdValue, location: AdLocation, adData: AdRecord) {
    // 收集前边各种上下文数据
    val params = buildAdParams(adValue, location, adData.adId)
    // 上传数据
    try {
        val client = ApiClient.instance
        val converterFactory = GsonConverterFactory.create(GsonHolder.gson)
        val extraHeaders = LinkedHashMap<String, String>()
        // 服务未创建或地址变化时重新创建
        if (client.service == null || client.baseUrl != "https://api.example/") {
            client.baseUrl = "https://api.example/"
            val builder = Retrofit.Builder()
            builder.baseUrl("https://api.example/")
            // extraHeaders is always empty here, so headers() supplies the client headers.
            builder.client(ApiFactory.buildClient(if (extraHeaders.isEmpty()) headers() else extraHeaders))
            builder.addConverterFactory(converterFactory)
            client.service = builder.build().create(ApiService::class.java)
        }
        val api = client.service as ApiService
        api.uploadEvents(params)
        TagLogger.logTag("banner--->--${location}--uploadSuccess--")
    } catch (e: Exception) {
        TagLogger.logTag("banner--->--${location}--failed--")
        // Failed uploads are cached for a later retry. Empty params are dropped.
        if (params.isNotEmpty()) {
            saveAdCache(params)
        }
    }
    // The caller's scope is cancelled after both success and failure, so it must not be reused.
    scope.cancel()   //用完记得销毁

}
