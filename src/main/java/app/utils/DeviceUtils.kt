/*
 * Groups device, view and encoding helpers in one object that also serves as a Gson object
 * constructor yielding TreeSet instances. packWords and reencodeWords prepare Aztec-field data:
 * the first splits bits into words with bit stuffing, and the second adds Reed-Solomon check words
 * and pads to a bit total. fillSymmetricPattern draws rings and corner marks into a BitMatrix.
 * Other members read the Facebook anonymous device GUID, hash the app's signing certificates, set
 * hidden View flags through cached reflection, and gather failures from an undelivered-element
 * handler.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.utils

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import android.util.Log
import android.view.View
import com.google.zxing.common.BitArray
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.reedsolomon.GenericGF
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder
import com.facebook.appevents.AppEventsLogger
import java.lang.reflect.Field
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.TreeSet
import java.util.UUID
import kotlinx.coroutines.internal.UndeliveredElementException
import com.google.gson.internal.ObjectConstructor

object DeviceUtils : ObjectConstructor<Any?> {
    /**
     * Cached reflective handle to View.mViewFlags. It stays null if the lookup failed, and
     * viewFlagsFetched limits the lookup to a single attempt.
     */
    var viewFlagsField: Field? = null
    val EMPTY_INTS = intArrayOf()
    var viewFlagsFetched = false

    fun getDeviceGuid(context: Context): String {
        // Delegates to the Facebook SDK's anonymous app-device GUID.
        return AppEventsLogger.getAnonymousAppDeviceGUID(context)
    }

    fun packWords(bitsPerWord: Int, src: BitArray): BitArray {
        val dst = BitArray()
        val srcSize = src.size
        // The mask covers every bit but the lowest; with 6-bit words it is 62.
        val mask = (1 shl bitsPerWord) - 1 - 1

        var i = 0
        while (i < srcSize) {
            var word = 0
            for (j in 0 until bitsPerWord) {
                val k = i + j
                // Positions past the end of the source count as ones, so the final word is padded
                // with ones.
                if (k >= srcSize || src.get(k)) {
                    word = word or (1 shl (bitsPerWord - 1 - j))
                }
            }
            // words whose upper bits are all ones or all zeros take only bitsPerWord - 1 source bits
            if ((word and mask) == mask) {
                // Example with 6 bits: word 63 is written as 62 and word 0 as 1, so no emitted
                // word is all ones or all zeros. The bit held back starts the next word.
                dst.appendBits(mask and word, bitsPerWord)
                i += bitsPerWord - 1
            } else if ((word and mask) == 0) {
                dst.appendBits(word or 1, bitsPerWord)
                i += bitsPerWord - 1
            } else {
                dst.appendBits(word, bitsPerWord)
                i += bitsPerWord
            }
        }
        return dst
    }

    /**
     * Picks the Galois field from bitsPerWord, which must be 4, 6, 8, 10 or 12; any other value
     * throws IllegalArgumentException. Message words fill the front of a totalBits / bitsPerWord
     * array, the encoder writes check words into the rest, and leading zero bits make up the
     * remainder. For example, totalBits 100 with 8-bit words gives 12 words and 4 padding bits.
     */
    fun reencodeWords(src: BitArray, totalBits: Int, bitsPerWord: Int): BitArray {
        var words: IntArray
        var j: Int
        // Integer division drops any source bits beyond the last whole word.
        val messageWordCount = src.size / bitsPerWord
        val galoisField = when (bitsPerWord) {
            4 -> GenericGF.AZTEC_PARAM
            6 -> GenericGF.AZTEC_DATA_6
            8 -> GenericGF.AZTEC_DATA_8
            else -> when (bitsPerWord) {
                10 -> GenericGF.AZTEC_DATA_10
                12 -> GenericGF.AZTEC_DATA_12
                else -> throw IllegalArgumentException(
                    StringBuilder().append("Unsupported word size ").append(
                        bitsPerWord
                    )
                        .toString()
                )
            }
        }

        val encoder = ReedSolomonEncoder(galoisField)
        val totalWords = totalBits / bitsPerWord

        words = IntArray(totalWords)

        var i = 0
        while (i < messageWordCount) {
            var value = 0
            for (j in 0 until bitsPerWord) {
                value =
                    value or if (src.get(bitsPerWord * i + j)) (1 shl bitsPerWord - j - 1) else 0
            }

            words[i] = value
            i++
        }

        // Overwrites the words after messageWordCount with error-correction words computed from
        // the message words.
        encoder.encode(words, totalWords - messageWordCount)
        val paddingBits = totalBits % bitsPerWord
        val messageBits = BitArray()

        messageBits.appendBits(0, paddingBits)
        j = 0
        while (j < totalWords) {
            messageBits.appendBits(words[j], bitsPerWord)
            j++
        }
        return messageBits
    }

    /**
     * Hashes each signing certificate separately with SHA-1, because digest() resets the digest
     * after each call. Each result is Base64-encoded and the results are joined with colons.
     * Base64.DEFAULT ends each entry with a line break. If the package or algorithm lookup fails,
     * whatever was built so far is returned, possibly empty.
     */
    fun getSignatureHash(context: Context): String {
        val signatureHashes = StringBuilder()
        try {
            val pm = context.packageManager
            val packageInfo = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            val signatures = packageInfo.signatures
            val digest = MessageDigest.getInstance("SHA1")
            for (signature in signatures) {
                digest.update(signature.toByteArray())
                val hash = digest.digest()

                signatureHashes.append(Base64.encodeToString(hash, Base64.DEFAULT)).append(":")
            }
            // drop the trailing separator
            if (signatureHashes.isNotEmpty()) {
                signatureHashes.setLength(signatureHashes.length - 1)
            }
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e: NoSuchAlgorithmException) {
        }

        return signatureHashes.toString()
    }

    /**
     * Clears the bits in mask 12 of the current flags and ORs in viewFlags. For stored flags 13
     * and viewFlags 8, the result is (13 and not 12) = 1, then 1 or 8 = 9. A missing or
     * inaccessible field leaves the view unchanged.
     */
    fun setViewFlags(view: View, viewFlags: Int) {
        if (!viewFlagsFetched) {
            try {
                viewFlagsField = View::class.java.getDeclaredField("mViewFlags")
                viewFlagsField!!.isAccessible = true
            } catch (e: NoSuchFieldException) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ")
            }
            // Set even after a failed lookup, so reflection is not retried on later calls.
            viewFlagsFetched = true
        }

        if (viewFlagsField != null) {
            try {
                val fieldValue = viewFlagsField!!.getInt(view)
                viewFlagsField!!.setInt(view, fieldValue and 12.inv() or viewFlags)
            } catch (e: IllegalAccessException) {
            }
        }

    }

    /**
     * Runs the handler and returns prev unchanged when it succeeds. On a throw, it starts a new
     * UndeliveredElementException if there is no earlier one or the earlier one already wraps this
     * same throwable. Otherwise it adds the throwable to prev as suppressed, so one exception can
     * gather failures across several elements.
     */
    internal fun callUndeliveredHandler(
        onUndeliveredElement: (Any?) -> Unit, element: Any?,
        prev: UndeliveredElementException?
    ): UndeliveredElementException? {
        try {
            onUndeliveredElement(element)
        } catch (ex: Throwable) {
            // a later failure is attached to the earlier exception
            return if (prev == null || prev.cause === ex) UndeliveredElementException(
                "Exception in undelivered element handler for $element",
                ex
            ) else prev.also { it.addSuppressed(ex) }
        }
        return prev
    }

    fun fillSymmetricPattern(matrix: BitMatrix, center: Int, size: Int) {
        // Draw concentric square rings around the center, every second ring
        var k = 0
        // Rings are drawn at distances 0, 2, 4 and so on below size, and the ring at 0 is just the
        // center cell. So size 5 gives the center plus rings at 2 and 4. The matrix must span
        // center - size to center + size for the corner marks.
        while (k < size) {
            // column left
            for (y in center - k..center + k) {
                matrix.set(center - k, y)
            }
            // row bottom
            for (x in center - k..center + k) {
                matrix.set(x, center + k)
            }
            // column right
            for (y in center - k..center + k) {
                matrix.set(center + k, y)
            }
            // row top
            for (x in center - k..center + k) {
                matrix.set(x, center - k)
            }
            k += 2
        }

        // Marks near the corners
        // left/top
        matrix.set(center - size, center - size)
        // With the cell above, the top-left corner gets three cells, the top-right two, the
        // bottom-right one and the bottom-left none, so each corner's mark differs.
        matrix.set(center - size + 1, center - size)
        matrix.set(center - size, center - size + 1)
        // right/top
        matrix.set(center + size, center - size)
        matrix.set(center + size, center - size + 1)
        // right/bottom
        matrix.set(center + size, center + size - 1)
    }

    /**
     * Gson calls this to create an empty collection, here a new TreeSet, so its elements need a
     * natural ordering.
     */
    override fun construct(): Any? = TreeSet<Any>()
}
