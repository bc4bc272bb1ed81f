package com.welriro.fastproxy.base

import app.ads.AdCache
import app.ads.GsonHolder
import app.ads.PrefsStore
import app.core.AppState
import app.entity.AdEntity
import com.adjust.sdk.Adjust
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import testsupport.TestApp
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /** PrefsStore's prefs, AppState and AdCache are process state shared with the other test classes. */
    @After
    fun forgetStoredState() {
        PrefsStore.instance.prefs.edit().remove("useType").remove("insertAd").commit()
        AppState.mediaSource = "organic"
        // The insertAd entry must exist, or !! throws. Its counters are zeroed so later tests
        // start with no shows.
        AdCache.adStates["insertAd"]!!.apply { showCount = 0; dayStartTime = 0 }
    }

    private fun installId() = PrefsStore.instance.getString("distinctId", null)

    /** Names of the events the backend received from this install. */
    private fun eventsOf(id: String?, from: Int) = TestApp.backend.events.toList().drop(from).map { JsonParser.parseString(it).asJsonObject }
        .filter { it.get("tomorrow")?.asString == id }.mapNotNull { it.get("lotus")?.asString }

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
    }

    /**
     * The main-process block of a first start. PrefsStore's prefs outlive a test method here (process state), so an
     * earlier test may have stored a useType: it is cleared and the app's onCreate run again as a first start.
     */
    @Test
    fun firstStartRunsMainProcessBlock() {
        PrefsStore.instance.prefs.edit().remove("useType").commit()
        val seen = TestApp.backend.events.size
        // onCreate runs again on the already-created application and repeats the start block.
        RuntimeEnvironment.getApplication().onCreate()
        val id = installId()!!
        // This throws IllegalArgumentException, failing the test, unless the install id is in UUID
        // form.
        UUID.fromString(id)
        waitFor { eventsOf(id, seen).containsAll(listOf("star_cold_st", "star_firstopen")) }
        // The wait does not fail by itself. This assertion does, and its message lists the names
        // received.
        assertTrue(eventsOf(id, seen).toString(), eventsOf(id, seen).containsAll(listOf("star_cold_st", "star_firstopen")))
        // remote-config defaults parsed from res/xml/remote_config_defaults.xml
        assertTrue(FirebaseRemoteConfig.getInstance().getString("ltv_info").contains("AdLTV_OneDay_Top10Percent"))
        assertTrue(FirebaseRemoteConfig.getInstance().getString("ad_info").contains("Organic"))
        assertTrue(ShadowLog.getLogsForTag("MobileAds").any { it.msg.contains("initialized") })
        assertEquals(id, Adjust.sessionCallbackParameters["customer_user_id"])
        assertEquals(RuntimeEnvironment.getApplication(), Adjust.config!!.context)
        // This is the start delay given to Adjust's config.
        assertEquals(5.5, Adjust.config!!.delayStart, 0.0)
    }

    /**
     * A later start: what the first start stored (install id, useType from the attribution, ad counters) is in the
     * prefs, and the app's onCreate runs again on them (under Robolectric the prefs are reset per test method, so the
     * restart is this second onCreate in one test).
     */
    @Test
    fun laterStartKeepsInstallIdAndReadsStoredState() {
        val id = installId()
        val now = System.currentTimeMillis()
        // A stored empty useType must come back as mediaSource "". The line after sets "organic"
        // so the change can only come from the prefs.
        PrefsStore.instance.putString("useType", "")
        // The stored counter is the Gson JSON of an AdEntity. showCount is zeroed below so 3 can
        // only come from the prefs.
        PrefsStore.instance.putString("insertAd", GsonHolder.instance.gson.toJson(AdEntity().apply { showCount = 3; dayStartTime = now }))
        AppState.mediaSource = "organic"
        AdCache.adStates["insertAd"]!!.showCount = 0

        RuntimeEnvironment.getApplication().onCreate()

        assertEquals(id, installId())
        assertEquals(id, Adjust.sessionCallbackParameters["customer_user_id"])
        assertEquals("", AppState.mediaSource)
        assertEquals(3, AdCache.adStates["insertAd"]!!.showCount)
        assertEquals(now, AdCache.adStates["insertAd"]!!.dayStartTime)
    }
}
