/*
 * Robolectric tests of the ad rules: caps per slot and per day, cooldowns between shows, switching
 * a slot off with -1, and the 24-hour counter reset. Each test starts from resetAds("organic") on
 * a focused plain Activity and probes a limit by writing counters straight into the slot states,
 * then checking AdAvailability, whether a load started, or whether a show went ahead.
 */
package app.ads

import android.app.Activity
import android.widget.FrameLayout
import app.ads2.AdLocation
import app.ads2.AdsTest.Companion.idle
import app.ads2.AdsTest.Companion.resetAds
import app.ads2.getAdPlace
import app.ads2.getInsertAd
import app.ads2.loadNativeAd
import app.ads2.preloadBannerAd
import app.ads2.showBannerAd
import app.ads2.showInsertAd
import app.ads2.showInsertAdIfReady
import app.core.AppState
import app.entity.AdRecord
import app.entity.NativeCAd
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdRulesTest {
    private lateinit var act: Activity
    private val ids = arrayListOf("ca-app-pub-test/rule")
    private val bannerMain get() = AdCache.adStates["bannerMainAd"] as AdRecord
    private val nativeMain get() = AdCache.adStates["nativeMainAd"] as NativeCAd

    @Before
    fun host() {
        resetAds("organic")
        act = Robolectric.buildActivity(Activity::class.java).setup().windowFocusChanged(true).get()
    }

    /**
     * Resets every slot but keeps the current media source, presets the interstitial's counters
     * and asks for a load; the loading flag, read before idle, is true only if the caps let the
     * load start.
     */
    private fun loads(location: AdLocation, shows: Int, clicks: Int): Boolean {
        resetAds(AppState.mediaSource)
        getInsertAd(location).apply { showCount = shows; clickCount = clicks }
        act.showInsertAd(ids, location) {}
        val loading = getInsertAd(location).loading
        idle()
        return loading
    }

    @Test
    fun capsPerSlotAndPerDay() {
        // The main banner is available up to 9 shows; at 10 it is not, and preloadBannerAd then
        // starts no load.
        bannerMain.showCount = 9
        assertTrue(AdAvailability.isBannerMainAdAvailable())
        bannerMain.showCount = 10
        assertFalse(AdAvailability.isBannerMainAdAvailable())
        act.preloadBannerAd(ids, AdLocation.BANNER_MAIN)
        assertFalse(bannerMain.loading)
        bannerMain.showCount = 0
        // The main native slot allows one click: at 2 it is unavailable.
        nativeMain.clickCount = 1
        assertTrue(AdAvailability.isNativeMainAdAvailable())
        nativeMain.clickCount = 2
        assertFalse(AdAvailability.isNativeMainAdAvailable())
        nativeMain.clickCount = 0
        // all slots together: 60 shows or 13 clicks a day
        getInsertAd(AdLocation.INSERT_START).showCount = 50
        // 50 start shows plus 9 banner shows make 59, within the day; one more banner show makes
        // 60 and reaches the all-slot cap.
        bannerMain.showCount = 9
        assertTrue(AdAvailability.isWithinDailyLimit())
        bannerMain.showCount = 10
        assertFalse(AdAvailability.isWithinDailyLimit())
        getInsertAd(AdLocation.INSERT_START).showCount = 0
        // Clicks: 1 banner plus 11 back make 12, still within; 2 plus 11 make 13, the cap.
        bannerMain.clickCount = 1
        getInsertAd(AdLocation.INSERT_BACK).clickCount = 11
        assertTrue(AdAvailability.isWithinDailyLimit())
        bannerMain.clickCount = 2
        assertFalse(AdAvailability.isWithinDailyLimit())
        // interstitials; back and global are capped only with a media source
        assertTrue(loads(AdLocation.INSERT_START, 0, 2))
        assertFalse(loads(AdLocation.INSERT_START, 0, 3))
        assertTrue(loads(AdLocation.INSERT_CONNECT, 9, 1))
        assertFalse(loads(AdLocation.INSERT_CONNECT, 10, 0))
        assertFalse(loads(AdLocation.INSERT_CONNECT, 0, 2))
        assertFalse(loads(AdLocation.INSERT_BACK, 10, 0))
        assertFalse(loads(AdLocation.INSERT_GLOBAL, 0, 2))
        AppState.mediaSource = ""
        assertTrue(loads(AdLocation.INSERT_BACK, 10, 0))
        assertTrue(loads(AdLocation.INSERT_GLOBAL, 0, 2))
    }

    @Test
    fun cooldownsInSecondsAndMinusOneTurnsOff() {
        // each slot reports and is configured under its own name
        assertEquals(listOf("incon_starp", "inback_starp"), listOf(AdLocation.INSERT_CONNECT, AdLocation.INSERT_BACK).map { getAdPlace(it) })
        // All four cooldowns set to 30, which the cases show are seconds: a show 29 000 ms after
        // the last is refused, one 30 000 ms after goes ahead.
        AppState.adInfo.star_l.apply { inback_starp = 30; incon_starp = 30; inload_starp = 30; nahome_starp = 30 }
        for (location in listOf(AdLocation.INSERT_START, AdLocation.INSERT_CONNECT, AdLocation.INSERT_BACK)) {
            for ((ago, expected) in listOf(29_000L to false, 30_000L to true)) {
                val state = getInsertAd(location)
                // Drops any loaded ad and the shown flag, so each case loads afresh.
                state.loader = null; state.isShown = false
                act.showInsertAd(ids, location) {}
                idle()
                // Backdated after the load, so only the cooldown decides; the fallback runs
                // exactly when the show is refused.
                state.lastShowTime = System.currentTimeMillis() - ago
                var shown = false
                var fallback = false
                act.showInsertAdIfReady(MainScope(), location, {}, { shown = true }, { fallback = true })
                idle()
                assertEquals("$location after $ago ms", expected, shown)
                assertEquals(!expected, fallback)
            }
        }
        for ((ago, expected) in listOf(29_000L to 0, 30_000L to 1)) {
            // The main banner keeps the same rule: past the cooldown showBannerAd adds its view to
            // the container, before it the container stays empty.
            bannerMain.adView = null; bannerMain.isShown = false
            act.preloadBannerAd(ids, AdLocation.BANNER_MAIN)
            idle()
            bannerMain.lastShowTime = System.currentTimeMillis() - ago
            val container = FrameLayout(act)
            act.showBannerAd(container, AdLocation.BANNER_MAIN)
            assertEquals(expected, container.childCount)
        }
        // the global ad shown in a slot's place keeps to its own cooldown
        AppState.mediaSource = ""
        AppState.adInfo.star_l.inspa_starp = 30
        act.showInsertAd(ids, AdLocation.INSERT_GLOBAL) {}
        idle()
        // The global ad was shown 29 s ago against its 30 s cooldown, so it is refused although
        // the start slot has no last show, and the start slot falls back.
        getInsertAd(AdLocation.INSERT_GLOBAL).lastShowTime = System.currentTimeMillis() - 29_000
        getInsertAd(AdLocation.INSERT_START).lastShowTime = 0
        var fallback = false
        act.showInsertAdIfReady(MainScope(), AdLocation.INSERT_START, {}, {}, { fallback = true })
        assertTrue(fallback)
        // -1 switches a slot off: here and for the main native slot below, the load call returns
        // without starting.
        AppState.adInfo.star_l.inback_starp = -1
        getInsertAd(AdLocation.INSERT_BACK).loader = null
        act.showInsertAd(ids, AdLocation.INSERT_BACK) {}
        assertFalse(getInsertAd(AdLocation.INSERT_BACK).loading)
        AppState.adInfo.star_l.nahome_starp = -1
        act.loadNativeAd(ids, AdLocation.NATIVE_MAIN)
        assertFalse(nativeMain.loading)
    }

    @Test
    fun dailyResetAfterTwentyFourHours() {
        val now = System.currentTimeMillis()
        val day = 86_400_000L
        // saved counters: kept within the day, cleared after it
        for ((start, expected) in listOf(now - day + 60_000 to 4, now - day - 60_000 to 0)) {
            // Counters whose day began one minute inside the last 24 hours restore as 4 shows; one
            // minute outside, restoreAdStates brings them back as 0.
            PrefsStore.instance.putString("nativeResultAd",
                "{\"showCount\":4,\"clickCount\":1,\"lastLoadTime\":$start,\"dayStartTime\":$start}")
            AdCache.restoreAdStates()
            assertEquals(expected, AdCache.adStates["nativeResultAd"]!!.showCount)
        }
        // live counters, at the next load
        PrefsStore.instance.prefs.edit().remove("nativeResultAd").commit()
        val connect = getInsertAd(AdLocation.INSERT_CONNECT)
        for (state in listOf(connect, bannerMain, nativeMain)) {
            // Each live day began a minute over 24 hours ago; the checks below run before idle, so
            // the reset happens as each load starts.
            state.showCount = 5; state.clickCount = 1; state.dayStartTime = now - day - 60_000
        }
        nativeMain.lastLoadTime = now
        act.showInsertAd(ids, AdLocation.INSERT_CONNECT) {}
        act.preloadBannerAd(ids, AdLocation.BANNER_MAIN)
        act.loadNativeAd(ids, AdLocation.NATIVE_MAIN)
        for (state in listOf(connect, bannerMain, nativeMain)) {
            assertEquals(state.location.name, 0, state.showCount)
            assertEquals(0, state.clickCount)
        }
        idle()
        // a native ad loaded but not shown (no day started) is replaced 50 minutes after its load
        val stale = nativeMain.nativeAd!!
        // 51 minutes after its load passes the 50-minute limit, so loadNativeAd fetches a new ad
        // object.
        nativeMain.lastLoadTime = System.currentTimeMillis() - 51 * 60_000
        act.loadNativeAd(ids, AdLocation.NATIVE_MAIN)
        idle()
        assertNotSame(stale, nativeMain.nativeAd)
    }
}
