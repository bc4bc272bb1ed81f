package app.network

import okhttp3.OkHttpClient

object ApiFactory {
    /** An OkHttp client that adds every given header to each request. */
    fun buildClient(headers: Map<String, Any?>): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
            // header() replaces a same-named header; a null value is sent as the text "null".
            headers.forEach { (name, value) -> request.header(name, value.toString()) }
            chain.proceed(request.build())
        }
        .build()
}
