/*
 * Retrofit service for the app's HTTP calls: a config fetch that sends its map as query
 * parameters, a status GET and a leave POST on one path, and two event uploads on one path, taking
 * either a single map or a list of maps as the body.
 */
package app.core

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface Api {
    @GET("/may/filipino")
    suspend fun fetchConfig(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): ResponseBody

    @GET("/exGta/RJlce/")
    suspend fun getStatus(): ResponseBody

    @POST("/exGta/RJlce/")
    suspend fun postLeave(): ResponseBody

    @POST("/streak/aspire/steuben")
    suspend fun uploadEvents(@Body body: Map<String, @JvmSuppressWildcards Any?>): Any

    @POST("/streak/aspire/steuben")
    suspend fun uploadBatch(@Body events: ArrayList<Map<String, @JvmSuppressWildcards Any>>): Any
}
