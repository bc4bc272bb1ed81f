/*
 * Collects unrelated helpers: waiting on coroutine results, turning a Base64 string into text
 * through a byte-wise XOR, copying an ancestor's hint into editor info, validating and decoding
 * multi-byte UTF-8 sequences, and logging an error. The UTF-8 decoders share
 * isContinuationByteInvalid and throw InvalidProtocolBufferException on malformed input. The
 * four-byte one writes two chars, so the caller must leave room at resultPos + 1.
 */
package app.ads

import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.WithHint
import com.google.android.gms.internal.ads.an1
import com.google.protobuf.InvalidProtocolBufferException
import kotlinx.coroutines.Deferred

object CodecUtils {
    /**
     * Returns an empty list without calling the library when there are no deferreds. Otherwise
     * results come back in array order, and the call fails if any deferred fails.
     */
    suspend fun awaitAll(deferreds: Array<Deferred<Any?>>): List<Any?> {
        if (deferreds.isEmpty()) return emptyList()
        return kotlinx.coroutines.awaitAll(*deferreds)
    }



    fun decodeString(encryptedText: String): String {
        if (encryptedText == "") return encryptedText
        // Base64-decodes the input and round-trips the bytes through a UTF-8 string, so any
        // invalid sequences are replaced first. It then XORs each byte with an integer parsed from
        // two characters of a literal before reading the result as UTF-8.
        val bytes: Array<Byte> = Base64.decode(encryptedText, Base64.DEFAULT).toString(charset("utf-8")).toByteArray(Charsets.UTF_8).map { b ->
            (b.toInt().xor(
                Integer.parseInt(""+"fastproxy-k4-pool-cod3c".subSequence(11,12) + "fastproxy-k4-pool-cod3c".subSequence(21,22))
            )).toByte()
        }.toTypedArray()
        return String(bytes.toByteArray(), charset("utf-8"))
    }
    fun setHintFromParent( view: View, editorInfo: EditorInfo, inputConnection: InputConnection?) {
        // Acts only when an input connection exists and no hint is set yet. The walk stops at the
        // first ancestor that is not a View, or at the first WithHint ancestor, whose hint is
        // copied.
        if (inputConnection != null && editorInfo.hintText == null) {
            var ancestor: ViewParent? = view.parent
            while (ancestor is View) {
                if (ancestor is WithHint) {
                    editorInfo.hintText = ancestor.hint;
                    break
                } else {
                    ancestor = ancestor.parent
                }
            }
        }
    }
    /**
     * Signed bytes from -128 to -65 are 0x80 to 0xBF, the only continuation bytes, so any larger
     * value fails.
     */
    fun isContinuationByteInvalid( b: Byte): Boolean {
        return b > -65
    }

    @Throws(InvalidProtocolBufferException::class)
    fun decodeFourByteUtf8(
         byte2: Byte,
        byte3: Byte,
         byte4: Byte,
         byte5: Byte,
         resultArr: CharArray,
         resultPos: Int
    ) {
        // The shift test rejects lead and second-byte combinations that are overlong or above
        // U+10FFFF. The other checks require each following byte to be a continuation byte.
        if (isContinuationByteInvalid(byte3) || (byte3 + 112 + (byte2.toInt() shl 28)) shr 30 != 0 || isContinuationByteInvalid(
                byte4
            ) || isContinuationByteInvalid(
                byte5
            )
        ) {
            throw InvalidProtocolBufferException("Protocol message had invalid UTF-8.")
        }
        val codePoint =
            (byte2.toInt() and 7 shl 18) or (byte3.toInt() and 63 shl 12) or (byte4.toInt() and 63 shl 6) or (byte5.toInt() and 63)
        // Splits the code point into a surrogate pair: U+1F600 gives 0x7D + 55232 = 0xD83D here
        // and 0x200 + 56320 = 0xDE00 in the next slot.
        resultArr[resultPos] = ((codePoint ushr 10) + 55232).toChar()
        resultArr[resultPos + 1] = ((codePoint and 1023) + 56320).toChar()
    }
    @Throws(InvalidProtocolBufferException::class)
    fun decodeThreeByteUtf8(
        byte1: Byte,
         byte2: Byte,
        byte3: Byte,
         resultArr: CharArray,
         resultPos: Int
    ) {
        // Rejects overlong forms after lead 0xE0 (second byte below 0xA0) and surrogate code
        // points after lead 0xED (second byte 0xA0 or more).
        if (isContinuationByteInvalid(byte2) || (byte1.toInt() == -32 && byte2 < -96) || (byte1
                .toInt() == -19) && byte2 >= -96 || isContinuationByteInvalid(
                byte3
            )
        ) {
            throw InvalidProtocolBufferException("Protocol message had invalid UTF-8.")
        }
        // Example: bytes E2 82 AC give 0x2 shl 12, 0x02 shl 6 and 0x2C, which combine to U+20AC.
        resultArr[resultPos] = ((byte1.toInt() and 15 shl 12) or (byte2.toInt() and 63 shl 6) or (byte3.toInt() and 63)).toChar()
    }


     fun logError(message: String?, error: Exception) {
        // The non-null assertion throws NullPointerException before anything is logged when that
        // value is null.
        an1.a!!
        Log.e("OMIDLIB", message, error)
    }

}
