package app.ads

import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CodecUtilsTest {
    /** decodeString reads what the backend encodes, passes "" through and throws on text that is not Base64. */
    @Test
    fun decodeStringReadsBackendEncoding() {
        // Nested server list and an "@" in a value, so the round trip covers nesting and
        // punctuation.
        val pool = """{"Utfjr":1,"zFQmo":{"IPNkS":"p@ss-1","MTmFG":[{"MGbQh":"Japan","dCJaA":"127.0.0.3"}],"bFeLY":8390}}"""
        // Round trip: what BackendServer.encode produces decodes to the same text.
        assertEquals(pool, CodecUtils.decodeString(BackendServer.encode(pool)))
        assertEquals("", CodecUtils.decodeString(""))
        assertThrows(IllegalArgumentException::class.java) { CodecUtils.decodeString("%%not base64%%") }
    }
}
