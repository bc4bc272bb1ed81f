/*
 * Gathers standalone helpers used across the app. The ping helpers run the system ping binary
 * through runCommand, parse its text summary for latency and loss, and reduce both to a coarse
 * quality score. Other members report Tink FIPS compatibility (using Conscrypt through
 * reflection), look up values in parallel arrays, read the google_app_id string resource, and
 * compute Opus packet durations and header buffers. None of these helpers keeps state between
 * calls.
 */
package app.ads

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils

import com.google.crypto.tink.config.internal.TinkFipsUtil

import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.lang.reflect.InvocationTargetException
import java.net.URI
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.GeneralSecurityException
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger
import java.util.regex.Pattern

import kotlin.math.roundToInt

import com.google.android.gms.common.internal.Preconditions

import x6.v2_2

object NetUtils {
    @JvmField
    val emptyIntArray = intArrayOf()

    /**
     * Each helper starts its own ping process, so a score costs two pings. Loss is checked only
     * when latency falls outside 1..799. For example, 250 ms scores 10, 500 scores 20, and a
     * failed ping (-1) with 0% loss scores 20.
     */
    fun pingQualityScore(url: String): Int {
        val averageRTT = pingAverageLatency(url)
        val lossRate = getLossRate(url)

        return when {
            averageRTT in 1..400 -> 10//(优)
            averageRTT in 401..799 -> 20//（良）
            lossRate == 0f -> 20
            else -> 30//（差）
        }
    }

    fun pingAverageLatency(url: String): Int {
        val host = try {
            URI.create(url).host ?: if (Pattern.matches("", url)) url else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        return try {
            host?.let {
                // Skipping the label plus " = " leaves "a/b/c/d ms", and index 1 is the average.
                // For example, "12.6" rounds to 13. Any parse error returns -1.
                runCommand(buildPingCommand(it))?.let { statistics ->
                    val sub = statistics.substring(
                        statistics.indexOf("min/avg/max/mdev") + "min/avg/max/mdev".length + 3
                    )
                    val arr = sub.split("/").toTypedArray()
                    arr[1].toFloat().roundToInt()
                }
            } ?: -1

        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * With P_CNT and P_TIME, this sends one echo request and lets ping run for at most 100
     * seconds.
     */
    fun buildPingCommand(host: String): String {
        return "/system/bin/ping -c $P_CNT -w $P_TIME $host"
    }

    private fun getLossRate(url: String): Float {
        val host = try {
            URI.create(url).host ?: if (Pattern.matches("", url)) url else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        return try {
            host?.let {
                runCommand(buildPingCommand(it))?.let { statistics ->
                    var sub = statistics.substring(statistics.indexOf("received,"))
                    sub = sub.substring(9, sub.indexOf("packet"))
                    sub.replace("%", "").toFloat()
                }
            } ?: -1f

        } catch (e: Exception) {
            e.printStackTrace()
            -1f
        }
    }

    /**
     * Only standard output is read, one newline appended per line. Any exception yields null, and
     * the process is destroyed either way.
     */
    fun runCommand(command: String): String? {
        var result: String? = null
        var process: Process? = null
        try {
            process = Runtime.getRuntime().exec(command)
            val inputStream = process.inputStream

            val reader = BufferedReader(
                InputStreamReader(inputStream)
            )
            val sb = StringBuilder()
            var line: String?
            while ((reader.readLine().also { line = it }) != null) {
                sb.append(line).append("\n")
            }
            reader.close()
            inputStream.close()
            result = sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            process?.destroy()
        }
        return result
    }

    private const val P_CNT = 1 //默认1次
    private const val P_TIME = 100//默认100s

    @Throws(FileNotFoundException::class)
    fun File.writeText(text: String) = writeBytes(text.toByteArray(Charsets.UTF_8))

    /**
     * Signed bytes above -65 are 0x00..0x7F or 0xC0..0xFF, which excludes the continuation bytes
     * 0x80..0xBF. For example, 0xBF is -65 and gives false.
     */
    fun isUtf8LeadByte(value: Byte): Boolean {
        return value > -65
    }

    /**
     * Any failure returns false after logging, including a missing Conscrypt class, a missing
     * method or a failed cast.
     */
    private fun checkConscryptIsAvailableAndUsesFipsBoringSsl(): Boolean = try {
        val loadClass = Class.forName("org.conscrypt.Conscrypt")
        loadClass.getMethod("isBoringSslFIPSBuild").invoke(null) as Boolean
    } catch (e: Exception) {
        Logger.getLogger(TinkFipsUtil::class.java.name).logp(
            Level.INFO,
            "com.google.crypto.tink.config.internal.TinkFipsUtil",
            "checkConscryptIsAvailableAndUsesFipsBoringSsl",
            "Conscrypt is not available or does not support checking for FIPS build."
        )
        false
    }

    /**
     * Compatibility 1 holds only when Tink is not restricted to FIPS. Any other value holds unless
     * FIPS-only mode is on, in which case Conscrypt must be a FIPS BoringSSL build.
     */
    fun isFipsCompatible(compatibility: Int) = when (compatibility - 1) {
        0 -> !TinkFipsUtil.useOnlyFips()
        else -> {
            if (TinkFipsUtil.useOnlyFips()) checkConscryptIsAvailableAndUsesFipsBoringSsl() else true
        }
    }

    /**
     * Returns the name at the first index whose scheme matches. Entries past the shorter array are
     * ignored. For example, "https" against ["http","https"] and ["a","b"] gives "b".
     */
    fun lookupPair(lowercasedScheme: String?, schemes: Array<String?>, supportedAdapterNames: Array<String?>): String? {
        val length = Math.min(schemes.size, supportedAdapterNames.size)
        for (i in 0 until length) {
            if (lowercasedScheme == null && schemes[i] == null || lowercasedScheme == schemes[i]) {
                return supportedAdapterNames[i]
            }
        }
        return null
    }

    /**
     * Returns null when the resource id is 0 or the string lookup throws.
     */
    fun getGoogleAppId(context: Context, packageName: String?): String? {
        Preconditions.checkNotNull(context)
        val resources = context.resources
        val identifier = resources.getIdentifier(
            "google_app_id",
            "string",
            if (TextUtils.isEmpty(packageName)) v2_2.a(context) else packageName
        )
        return if (0 == identifier) {
            null
        } else try {
            resources.getString(identifier)
        } catch (e: Resources.NotFoundException) {
            null
        }

    }

    /**
     * The TOC byte's top five bits select the mode and frame size, and the low two bits select the
     * frame count. Results are in microseconds. For example, 0xFC gives config 31 (CELT) and size
     * code 3, so 2500 shl 3 = 20000 for one frame.
     */
    fun opusPacketDuration(readByte: Byte, peekByte: Byte): Long {
        val headerUnsigned = readByte.toInt() and 0xFF
        val frameCountCode = headerUnsigned and 0x03
        val frameCount = getFrameCount(headerUnsigned, frameCountCode, peekByte)
        val configCode = headerUnsigned shr 3
        val frameSizeCode = configCode and 0x03
        val celtDuration = 2500L shl frameSizeCode
        val hybridDuration = 10000L shl (frameSizeCode and 1)
        val silk60msDuration = 60000L
        val silkDuration = 10L * 1000 shl frameSizeCode
        var duration = if (configCode >= 12) {
            if (configCode >= 16) celtDuration else hybridDuration
        } else {
            if (frameSizeCode and 0x03 == 0x03) silk60msDuration else silkDuration
        }
        duration *= frameCount.toLong()
        return duration
    }

    /**
     * Codes 1 and 2 both mean two frames. Code 3 reads the count from the low six bits of the next
     * byte, so a count of 0 makes the duration 0.
     */
    private fun getFrameCount(
        headerUnsigned: Int, frameCountCode: Int, peekByte: Byte
    ) = when (frameCountCode) {
        0 -> 1
        1 -> 2
        2 -> 2
        else -> {
            peekByte.toInt() and 0x3F
        }
    }

    /**
     * The pre-skip sample count is little-endian at bytes 10..11, so the header must be at least
     * 12 bytes long. For example, 312 samples becomes 6,500,000 ns. The last buffer is a fixed 80
     * ms in nanoseconds.
     */
    fun buildOpusFrames(opus: ByteArray): ArrayList<ByteArray> {
        val sampleRate = 48000

        val list = ArrayList<ByteArray>(3)
        list += opus
        val preSkipSamples = ((opus[11].toInt() and 0xFF) shl 8) or (opus[10].toInt() and 0xFF)
        val preSkipNs = preSkipSamples * 1_000_000_000L / sampleRate//48000
        list += ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(preSkipNs).array()
        list += ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(80_000_000L).array()
        return list
    }

    fun ignoreFlag(flag: Boolean) {}

    /**
     * Throws for either flag value, so no call ever returns normally.
     */
    fun rejectFlag(flag: Boolean) {
        throw NullPointerException()
    }
}
