package app.network

import adservice.headers
import app.ads.GsonHolder
import okhttp3.HttpUrl.Companion.toHttpUrl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one shared Retrofit client. The system property `backend.url` (e.g. "http://127.0.0.1:PORT/")
 * replaces the scheme, host and port of every base URL; without it the URLs stand as given.
 */
object ApiClient {
    var service: Any? = null
    var baseUrl: String? = null

    fun backendUrl(url: String): String = System.getProperty("backend.url")?.toHttpUrl()?.let {
        url.toHttpUrl().newBuilder().scheme(it.scheme).host(it.host).port(it.port).build().toString()
    } ?: url

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> getService(cls: Class<T>, url: String, headers: Map<String, Any?>): T {
        val converterFactory = GsonConverterFactory.create(GsonHolder.instance.gson)
        // Rebuilds the shared client when it is missing or points at another base URL,
        // replacing it for all other callers too.
        val target = backendUrl(url)
        if (service == null || baseUrl != target) {
            baseUrl = target
            service = Retrofit.Builder()
                .baseUrl(target)
                .client(
                    ApiFactory.buildClient(headers)
                )
                .addConverterFactory(converterFactory)
                .build().create(cls)
        }
        return service as T
    }

    /**
     * Headers reach a client only when it is rebuilt; a later call with the same URL keeps the
     * first headers.
     */
    internal inline fun <reified T> getService(baseUrl: String = "https://api.example/", headers: Map<String, Any?> = headers()): T =
        getService(T::class.java, baseUrl, headers)
}
