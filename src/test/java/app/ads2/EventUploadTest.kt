package app.ads2

import app.ads.AdCacheDatabaseHolder
import app.ads.PrefsStore
import app.core.uploadBackLeave
import com.google.gson.JsonParser
import com.welriro.fastproxy.entity.CacheEntry
import com.welriro.fastproxy.start.StartAct
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testsupport.TestApp
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class EventUploadTest {
    private val backend = TestApp.backend
    private val dao get() = AdCacheDatabaseHolder.database.adCacheDao

    /** Runs the main looper (after advancing [ms] of simulated time) until [done], for up to [tries] * 20 ms of real time. */
    private fun waitFor(ms: Long = 0, tries: Int = 500, done: () -> Boolean): Boolean {
        // Advancing simulated time first lets delayed posts come due; with ms = 0 only the tasks
        // already pending run.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
        repeat(tries) {
            ShadowLooper.idleMainLooper()
            if (done()) return true
            // A real pause lets the HTTP round trip on other threads finish, which running the
            // looper alone does not do.
            Thread.sleep(20)
        }
        return false
    }

    /** The uploads (single events or items of a batch) the backend received with this "lotus". */
    private fun uploads(lotus: String) = backend.events.toList().map { JsonParser.parseString(it) }
        .flatMap { if (it.isJsonArray) it.asJsonArray.toList() else listOf(it) }
        .map { it.asJsonObject }.filter { it.get("lotus")?.asString == lotus }

    private fun cached() = runBlocking { dao.loadSince(0L) }

    @Test
    fun launchedEventReachesBackendWithCommonParams() {
        launchEvent("test_up", mapOf("k" to "v"))
        assertTrue(waitFor { uploads("test_up").isNotEmpty() })
        val event = uploads("test_up").single()
        assertEquals("a1b2c3d4e5f60718", event.get("conn").asString)
        assertEquals("air", event.get("cognac").asString)
        assertTrue(event.has("plywood") && event.has("hypnosis") && event.has("polo"))
        assertEquals("v", event.getAsJsonObject("test_up").get("k").asString)
        // a device without the Play Store sends it too, with an empty advertising id
        shadowOf(RuntimeEnvironment.getApplication().packageManager).removePackage("com.android.vending")
        launchEvent("test_noplay")
        assertTrue(waitFor { uploads("test_noplay").isNotEmpty() })
        assertEquals("", uploads("test_noplay").single().get("doherty").asString)
    }

    /** Backend down: the event is kept; the next start sends the batch of the last two days and deletes it. */
    @Test
    fun failedEventIsCachedAndSentOnNextStart() {
        // The cache starts empty, so cached().size == 1 later can only be the one entry left out
        // of the window.
        runBlocking { dao.delete(*dao.loadSince(0L).toTypedArray()) }
        // Port 0 gets a free port, and the socket is closed at once. Connections to it are then
        // refused, so the upload fails.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("backend.url", "http://127.0.0.1:$closedPort/")
        try {
            launchEvent("test_down")
            assertTrue(waitFor { cached().any { "\"test_down\"" in it.json } })
        } finally {
            // This is restored in finally so a timed-out wait cannot leave later tests sending to
            // the closed port.
            System.setProperty("backend.url", backend.url)
        }
        assertTrue(uploads("test_down").isEmpty())
        // The window: from local midnight two days ago on.
        val twoDaysAgo = parseDate(formatDate(System.currentTimeMillis())) - 172800000L
        runBlocking {
            // An entry exactly on the window's start is sent.
            dao.insert(CacheEntry().apply { date = twoDaysAgo; json = "{\"lotus\":\"test_edge\"}" })
            // An entry 1 ms before the start is not sent, and it stays cached.
            dao.insert(CacheEntry().apply { date = twoDaysAgo - 1; json = "{\"lotus\":\"test_old\"}" })
        }

        Robolectric.buildActivity(StartAct::class.java).setup()
        // The message shows the last three uploads and the cache when the wait times out.
        assertTrue("${backend.events.takeLast(3)} ${cached().map { it.json }}", waitFor { uploads("test_down").isNotEmpty() && cached().size == 1 })
        assertEquals("a1b2c3d4e5f60718", uploads("test_down").single().get("conn").asString)
        assertEquals(1, uploads("test_edge").size)
        assertTrue(uploads("test_old").isEmpty())
        assertEquals("{\"lotus\":\"test_old\"}", cached().single().json)
        runBlocking { dao.delete(*cached().toTypedArray()) }
    }

    @Test
    fun backLeaveUploadsOnceADay() {
        val prefs = PrefsStore.instance.prefs
        prefs.edit().remove("uploadBackLeave").commit()
        val before = uploads("star_oli").size
        // The loop MyApplication started posts at once, then stores the day.
        assertTrue(waitFor { uploads("star_oli").size == before + 1 && prefs.contains("uploadBackLeave") })
        // A second run the same day and the next checks do not post.
        val second = CoroutineScope(Dispatchers.Main)
        second.launch { uploadBackLeave() }
        // This advances 30 s of simulated time, then runs the looper for 25 × 20 ms = 0.5 s of
        // real time. done is always false, so the result is ignored.
        waitFor(30_000, tries = 25) { false }
        assertEquals(before + 1, uploads("star_oli").size)
        second.cancel()
        // A day later the next check posts again.
        prefs.edit().putLong("uploadBackLeave", System.currentTimeMillis() - 86_400_001L).commit()
        assertTrue(waitFor(30_000) { uploads("star_oli").size >= before + 2 })
        // The count is exactly two, because the second scope was cancelled and only the loop
        // MyApplication started posts again.
        assertEquals(before + 2, uploads("star_oli").size)
    }
}
