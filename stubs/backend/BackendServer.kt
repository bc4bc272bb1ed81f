// Stand-in for the app's backend (not served): a small HTTP server on 127.0.0.1 answering the routes of app.core.Api.
// GET and POST /exGta/RJlce/ give the two server pools of its data file (stubs/backend/pools.json, read relative to the
// project root), encoded the way CodecUtils.decodeString reads them; GET /may/filipino answers the media-source check by
// the data file's rule; POST /streak/aspire/steuben keeps each event upload in `events`. Point the app at it with the
// system property backend.url = url.
// The data file (JSON, so it carries no header of its own): "get" and "post" hold the two pools, each the JSON that
// GetIps parses after decoding; "mediaCheck" holds the rule: {"param", "values", "match", "otherwise"}.
package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.Collections

class BackendServer(private val dataFile: File = File("stubs/backend/pools.json")) {
    /** Bodies (JSON text) of the event uploads received, oldest first. */
    val events: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** Query parameters of the media-source checks received. */
    val checks: MutableList<Map<String, String>> = Collections.synchronizedList(ArrayList())

    private var server: HttpServer? = null

    val url: String get() = "http://127.0.0.1:${server!!.address.port}/"

    fun start(port: Int = 0): BackendServer {
        val data = JsonParser.parseString(dataFile.readText()).asJsonObject
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            // GET = the first pool, POST = the second one
            createContext("/exGta/RJlce/") { ex ->
                ex.requestBody.readBytes()
                reply(ex, encode(data.get(if (ex.requestMethod == "POST") "post" else "get").toString()))
            }
            createContext("/may/filipino") { ex ->
                val query = query(ex)
                checks.add(query)
                reply(ex, mediaSource(data.getAsJsonObject("mediaCheck"), query))
            }
            createContext("/streak/aspire/steuben") { ex ->
                events.add(ex.requestBody.readBytes().toString(Charsets.UTF_8))
                reply(ex, "{}")
            }
            start()
        }
        return this
    }

    private fun query(ex: HttpExchange): Map<String, String> =
        (ex.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split("=", limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    /** The rule: "match" when the query's `param` is one of `values`, else "otherwise". */
    private fun mediaSource(rule: JsonObject, query: Map<String, String>): String {
        val values = rule.getAsJsonArray("values").map { it.asString }
        return rule.get(if (query[rule.get("param").asString] in values) "match" else "otherwise").asString
    }

    private fun reply(ex: HttpExchange, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** The key string CodecUtils.decodeString takes its key from: the digits at 11 and 21 form the XOR key. */
        const val KEY = "fastproxy-k4-pool-cod3c"

        /** The inverse of CodecUtils.decodeString for ASCII text: each UTF-8 byte XOR the key, then Base64. */
        fun encode(text: String): String {
            val key = "${KEY[11]}${KEY[21]}".toInt()
            return Base64.getEncoder().encodeToString(text.toByteArray(Charsets.UTF_8).map { (it.toInt() xor key).toByte() }.toByteArray())
        }
    }
}
