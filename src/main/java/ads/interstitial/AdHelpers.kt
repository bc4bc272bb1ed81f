/*
 * Groups small helpers for color parsing, color measuring and blending, argument and null checks,
 * IP address families and formatting, key factory lookup and closing with suppression, plus saving
 * interstitial ad counters. The helpers do not call one another. cacheAd is called by the load
 * callback after a successful load, and it puts one ad slot into the in-memory AdCache map and
 * into preferences under the same key. The only state kept here is a per-thread scratch array used
 * by isLightColor.
 */
package ads.interstitial

import android.graphics.Color
import android.util.Log
import java.io.Closeable
import java.io.IOException
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.TreeMap
import org.json.JSONObject
import com.airbnb.lottie.parser.moshi.JsonReader
import com.google.android.gms.tasks.Task
import androidx.core.graphics.ColorUtils
import app.entity.CachedAd
import app.entity.AdEntity
import app.ads.AdCache
import app.ads.GsonHolder
import app.ads.PrefsStore
import app.ads2.AdLocation

object AdHelpers {
    @Throws(IOException::class)
    fun parseColor(reader: JsonReader, defaultAlpha: Float): Any {
        // A BEGIN_ARRAY token means the color is wrapped in an array, which has to be opened and closed
        // around the reads. Alpha is read only when a fourth value follows; otherwise it defaults
        // to fully opaque.
        val isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY
        if (isArray) reader.beginArray()
        val r = reader.nextDouble()
        val g = reader.nextDouble()
        val b = reader.nextDouble()
        val a = if (reader.peek() == JsonReader.Token.NUMBER) reader.nextDouble() else 255.0
        if (isArray) reader.endArray()

        var red = r
        var green = g
        var blue = b
        var alpha = a

        // When every channel is at or below 1.0, the color is read as a 0–1 scale and scaled up.
        // For example, (0.5, 0.2, 1.0) becomes (127.5, 51, 255) and is truncated to (127, 51,
        // 255). Alpha is scaled only in that case, and only if it is itself at most 1.0, so the
        // default 255 stays as it is.
        if (red <= 1.0 && green <= 1.0 && blue <= 1.0) {
            red *= 255.0
            green *= 255.0
            blue *= 255.0
            if (alpha <= 1.0) alpha *= 255.0
        }

        return Color.argb(alpha.toInt(), red.toInt(), green.toInt(), blue.toInt())
    }

    @Throws(NoSuchAlgorithmException::class)
    fun getKeyFactory(algorithm: String, provider: Provider?): Any {
        // A null provider uses the default provider search. Otherwise only the given provider is
        // asked for the algorithm.
        return if (provider == null) KeyFactory.getInstance(algorithm) else KeyFactory.getInstance(
            algorithm,
            provider
        )
    }

    /**
     * Only logs when the task failed and always returns null, so the result carries nothing
     * forward.
     */
    fun logSettingsFetchError(task: Task<*>): Any? {
        if (!task.isSuccessful) {
            Log.e("FirebaseCrashlytics", "Error fetching settings.", task.exception)
        }
        return null
    }

    fun newTreeMap(): Any  = TreeMap<Any,Any>()

    /**
     * Gives the byte length for the family codes that addressFamily returns: 1 means 4 bytes and 2
     * means 16 bytes. Any other code throws.
     */
    fun addressLength(family: Int): Int =
        when (family) {
            1 -> 4
            2 -> 16
            else -> throw IllegalArgumentException("unknown address family")
        }

    /**
     * A false expression throws with the given message, which may be null.
     */
    fun checkArgument(message: String?, expression: Boolean) {
        if (!expression) {
            throw IllegalArgumentException(message)
        }
    }

    fun checkNonNegative(value: Int) {
        if (value < 0) throw IllegalArgumentException()
    }


    fun checkNotNull(reference: Any?, message: String?) {
        if (reference == null) throw NullPointerException(message)
    }

    /**
     * When cause is set, a close failure is attached to it as a suppressed exception instead of
     * replacing it. With no pending error, the close exception propagates.
     */
    fun closeFinally(closeable: Closeable?, cause: Throwable?) {
        // A null closeable does nothing, even when a cause is pending.
        if (closeable == null) return
        if (cause == null) {
            closeable.close()
            return
        }
        try {
            closeable.close()
        } catch (e: Throwable) {
            cause.addSuppressed(e)
        }
    }


    /**
     * Maps IPv4 to 1 and IPv6 to 2, the codes that addressLength accepts.
     */
    fun addressFamily(inetAddress: InetAddress): Int {
        return when (inetAddress) {
            is Inet4Address -> 1
            is Inet6Address -> 2
            else -> throw IllegalArgumentException("unknown address family")
        }
    }

    /**
     * Discards the throwable without logging or rethrowing it.
     */
    fun ignoreError(e: Throwable) {}


    // True when the color's relative luminance (XYZ Y, scaled to [0, 100]) is above 50.
    private val TEMP_ARRAY = ThreadLocal<DoubleArray>()

    fun isLightColor(color: Int): Boolean {
        var isLight: Boolean

        // A color value of 0 (fully transparent black) skips the conversion and counts as dark.
        if (color != 0) {
            // The scratch array is cached per thread, so callers on different threads fill their
            // own buffers instead of sharing one.
            var outXyz = TEMP_ARRAY.get()

            if (outXyz == null) {
                outXyz = DoubleArray(3)
                TEMP_ARRAY.set(outXyz)
            }

                val red = Color.red(color).toDouble()
                val green = Color.green(color).toDouble()
                val blue = Color.blue(color).toDouble()

            if (outXyz.size != 3) {
                throw IllegalArgumentException("outXyz must have a length of 3.")
            }
                // Each channel is linearized with the sRGB transfer function. Values below 0.04045
                // are divided by 12.92, and larger values use the 2.4 power curve; for example,
                // 255 maps to 1.0 and 0 maps to 0.
                val redChannel = red / 255.0
                var redLinear: Double
                redLinear = if (redChannel < 0.04045) {
                    redChannel / 12.92
                } else {
                    Math.pow((redChannel + 0.055) / 1.055, 2.4)
                }

                var channel = green / 255.0
                var greenLinear: Double
                greenLinear = if (channel < 0.04045) {
                    channel / 12.92
                } else {
                    Math.pow((channel + 0.055) / 1.055, 2.4)
                }

                channel = blue / 255.0
                var blueLinear: Double
                blueLinear = if (channel < 0.04045) {
                    channel / 12.92
                } else {
                    Math.pow((channel + 0.055) / 1.055, 2.4)
                }

                // These rows are the standard linear sRGB-to-XYZ matrix, and only Y decides the
                // result. White gives a luminance of 1.0 and counts as light. Gray 128 linearizes
                // to about 0.216 and counts as dark.
                outXyz[0] = 100.0 * (redLinear * 0.4124 + greenLinear * 0.3576 + blueLinear * 0.1805)
                outXyz[1] =
                    100.0 * (blueLinear * 0.0722 + (greenLinear * 0.7152 + redLinear * 0.2126))
                outXyz[2] = 100.0 * (redLinear * 0.0193 + greenLinear * 0.1192 + blueLinear * 0.9505)
                val luminance = outXyz[1] / 100.0
                isLight = if (luminance > 0.5) {
                    true
                } else {
                    false
                }
            } else {
                isLight = false
            }
            return isLight
        }

    // Composites fgColor, with its alpha scaled by ratio, over bgColor.
    fun blendColor(ratio: Float, bgColor: Int, fgColor: Int): Int {
        // For example, a ratio of 0.5 on an opaque foreground gives alpha round(127.5) = 128
        // before compositing.
        val translucent = ColorUtils.setAlphaComponent(fgColor, Math.round(Color.alpha(fgColor) * ratio))
        return ColorUtils.compositeColors(translucent, bgColor)
    }

    /**
     * Serializes only the counters and times into a fresh AdEntity, while the CachedAd object
     * itself, loader included, goes into the in-memory map.
     */
    fun cacheAd(cachedAd: CachedAd, adLocation: AdLocation) {
        val adEntity = AdEntity().apply {
            showCount = cachedAd.showCount
            clickCount = cachedAd.clickCount
            lastLoadTime = cachedAd.lastLoadTime
            // A first save stamps dayStartTime with the current time, which also updates the
            // in-memory entry.
            if (cachedAd.dayStartTime == 0L) {
                cachedAd.dayStartTime = System.currentTimeMillis()
            }
            dayStartTime = cachedAd.dayStartTime
        }
        // Preference key for each ad location.
        val key = when (adLocation) {
            AdLocation.INSERT_GLOBAL -> "insertGlobalAd"
            AdLocation.INSERT_START -> "insertAd"
            AdLocation.INSERT_CONNECT -> "insertConnectAd"
            AdLocation.INSERT_BACK -> "insertBackAd"
            else -> "insertAd"
        }

        AdCache.adStates.put(key, cachedAd)
        PrefsStore.instance.putString(key, GsonHolder.instance.gson.toJson(adEntity))
    }

    /**
     * Reads the first four bytes. Masking with 0xff turns a signed byte such as -64 into 192, so
     * each part prints in the range 0–255.
     */
    fun ipv4ToString(bytes: ByteArray): String {
        return "${bytes[0].toInt() and 0xff}.${bytes[1].toInt() and 0xff}.${bytes[2].toInt() and 0xff}.${bytes[3].toInt() and 0xff}"
    }

}
