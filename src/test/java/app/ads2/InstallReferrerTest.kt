/*
 * Checks how the first-open install referrer flow classifies an install and what it reports. A
 * fake referrer client answers with a fixed referrer, and firstOpen clears the stored useType and
 * hands that client to InstallReferrerHandler. The tests then poll the main looper until the
 * handler has stored a useType and the test backend has received the matching check and uploads.
 * Uploads are tied to this install by a "tomorrow" field equal to the stored distinctId. After
 * each test, useType and AppState.mediaSource are reset because both live on past the test method.
 */
package app.ads2

import android.os.Bundle
import app.ads.PrefsStore
import app.core.AppState
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper
import testsupport.TestApp

@RunWith(RobolectricTestRunner::class)
class InstallReferrerTest {
    /** The Play Store's part: a connected referrer client that answers with the given referrer. */
    private class PlayStoreClient(referrer: String) : InstallReferrerClient() {
        private val details = ReferrerDetails(Bundle().apply {
            putString("install_referrer", referrer)
            putLong("referrer_click_timestamp_seconds", 1700000000L)
            putLong("install_begin_timestamp_seconds", 1700000060L)
        })
        override fun isReady() = true
        /**
         * The override calls the listener directly, so the handler's setup callback runs on the
         * calling thread before firstOpen returns.
         */
        override fun startConnection(listener: InstallReferrerStateListener) =
            listener.onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.OK)
        override fun endConnection() {}
        override fun getInstallReferrer() = details
    }

    /** The first-open query as MyApplication starts it, with the Play Store's client. */
    private fun firstOpen(referrer: String, start: Long = System.currentTimeMillis()) {
        // Removing useType first makes storedUseType wait for the value this call stores, not a
        // value left by an earlier call or test.
        PrefsStore.instance.prefs.edit().remove("useType").commit()
        val client = PlayStoreClient(referrer)
        // The same handler is the connection listener and holds the client. Its start value comes
        // back as "cometime" in the "insgt" upload.
        client.startConnection(InstallReferrerHandler(client, start))
    }

    /** PrefsStore's prefs and AppState are process state shared with the other test classes. */
    @After
    fun forgetUseType() {
        PrefsStore.instance.prefs.edit().remove("useType").commit()
        AppState.mediaSource = "organic"
    }

    /**
     * This is read again on every access, so it reflects the distinctId the app has stored, or
     * null if none is stored yet.
     */
    private val id get() = PrefsStore.instance.getString("distinctId", null)

    private fun uploads(): List<JsonObject> = TestApp.backend.events.toList().map { JsonParser.parseString(it).asJsonObject }
        .filter { it.get("tomorrow")?.asString == id }

    /**
     * Polls for up to 10 s of real time, running due main-looper tasks every 20 ms. On timeout it
     * returns quietly, and the caller's assertion reports the failure.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
    }

    private fun storedUseType(): String? {
        // If useType never appears within 10 s, this returns null and the caller's assertEquals
        // fails.
        waitFor { PrefsStore.instance.getString("useType", null) != null }
        return PrefsStore.instance.getString("useType", null)
    }

    @Test
    fun facebookReferrerIsLoggedCheckedStoredAndUploaded() {
        // The nanoTime in utm_content makes the referrer unique, so the "phon" match cannot pick
        // up an upload from another run in the shared backend.
        val referrer = "utm_source=apps.facebook.com&utm_campaign=fb4a&utm_content=${System.nanoTime()}"
        val start = System.nanoTime()
        // The backend's checks pile up across tests, so only those received after this count are
        // inspected.
        val checksBefore = TestApp.backend.checks.size
        firstOpen(referrer, start)
        // the backend answers "unsure" for this device, so the referrer's paid source stands
        assertEquals("", storedUseType())
        assertEquals("", AppState.mediaSource)
        // The check for this install carries its id under "tomorrow" and the device model under
        // "connie".
        assertTrue(TestApp.backend.checks.drop(checksBefore).any { it["tomorrow"] == id && it["connie"] == android.os.Build.MODEL })
        val insgt = { uploads().map { it.getAsJsonObject("insgt") }.firstOrNull { it?.get("cometime")?.asLong == start } }
        val install = { uploads().map { it.getAsJsonObject("freud") }.firstOrNull { it?.get("phon")?.asString == referrer } }
        waitFor { insgt() != null && install() != null }
        assertEquals("facebook", insgt()!!.get("comeins").asString)
        assertEquals(1700000000L, install()!!.get("thirst").asLong)
        assertEquals("warp", install()!!.get("beckman").asString)
        assertNotNull(install()!!.get("stearns"))
    }

    /** The backend's "likewise" makes the install organic whatever the referrer; else a referrer of no known source is organic. */
    @Test
    fun backendAnswerAndReferrerDecideUseType() {
        // With this model set, a facebook referrer still ends up stored as "organic".
        ShadowBuild.setModel("sdk_gphone64_x86_64")
        firstOpen("utm_source=apps.facebook.com")
        assertEquals("organic", storedUseType())
        // With the Robolectric model restored, the referrer alone decides the next three cases.
        ShadowBuild.setModel("robolectric")
        firstOpen("utm_source=google-play&utm_medium=organic")
        assertEquals("organic", storedUseType())
        // a gclid takes facebook's mark away, not adjust's
        firstOpen("utm_source=fb4a&gclid=Cj0KCQ")
        assertEquals("organic", storedUseType())
        firstOpen("utm_source=adjust_campaign&gclid=Cj0KCQ")
        assertEquals("", storedUseType())
    }
}
