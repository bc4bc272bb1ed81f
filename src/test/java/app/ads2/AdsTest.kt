/*
 * Robolectric tests of the ads as the screens use them: the main screen's native ad, the result
 * screen's banner, interstitials at their slots, and the handling of a paid event. Activities open
 * through start(), which also reports the activity as the top task and gives it window focus
 * before idling. The companion's idle and resetAds are shared with AdRulesTest; resetAds zeroes
 * the in-memory state of every slot in AdCache and removes those slots' keys from PrefsStore, so
 * each test begins with zero counters.
 */
package app.ads2

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import app.ads.AdCache
import app.ads.PrefsStore
import app.core.AppState
import app.entity.AdRecord
import app.entity.CachedAd
import app.entity.NativeCAd
import com.adjust.sdk.Adjust
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.nativead.NativeAdView
import com.welriro.fastproxy.R
import com.welriro.fastproxy.main.MainActivity
import com.welriro.fastproxy.result.ResultAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import testsupport.TestApp
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Before
    fun freshAds() = resetAds("organic")

    /** Main screen: its native ad (type "na"); result screen: its banner (type "ba"), each in its container. */
    @Test
    fun mainAndResultScreensShowTheirAd() {
        val main = start(MainActivity::class.java)
        val native = AdCache.adStates["nativeMainAd"] as NativeCAd
        assertEquals(1, main.get().mBinding.mainContainer.childCount)
        // Opening the main screen shows its native ad once: one child in the container and one
        // counted show.
        assertEquals(1, native.showCount)
        val adView = main.get().mBinding.mainContainer.findViewById<NativeAdView>(R.id.mNativeAdView)
        // The filled NativeAdView registers the views with these ids as its headline and body.
        assertSame(adView.findViewById<View>(R.id.ad_headline), adView.headlineView)
        assertSame(adView.findViewById<View>(R.id.ad_body), adView.bodyView)

        val result = showResult()
        val banner = AdCache.adStates["bannerResultAd"] as AdRecord
        // The banner held in the slot state is the very view placed as the container's first
        // child.
        assertSame(banner.adView, result.get().mBinding.adContainer.getChildAt(0))
        assertEquals(1, banner.showCount)
    }

    /** Interstitials at the start, connect, back and global slots; a capped slot goes on without one. */
    @Test
    fun interstitialsShowAtTheFourSlotsAndCappedSlotGoesOn() {
        val main = start(MainActivity::class.java).get()
        val shown = ArrayList<AdLocation>()
        val dismissed = ArrayList<AdLocation>()
        var fallbacks = 0
        // Shows a slot and idles; the dismiss callback fills dismissed, the show callback fills
        // shown, and fallbacks counts slots with nothing to show.
        fun show(location: AdLocation) {
            main.showInsertAdIfReady(main, location, { dismissed += it }, { shown += it }, { fallbacks++ })
            idle()
        }
        // the connect slot at its daily cap (10) loads nothing and its fallback runs
        getInsertAd(AdLocation.INSERT_CONNECT).showCount = 10
        // The capped load starts nothing, so show() finds no ad and the fallback runs.
        main.showInsertAd(AppState.connectAdIds, AdLocation.INSERT_CONNECT) {}
        idle()
        show(AdLocation.INSERT_CONNECT)
        assertEquals(1, fallbacks)
        assertTrue(shown.isEmpty())

        getInsertAd(AdLocation.INSERT_CONNECT).showCount = 0
        // The first request answers when its load ends, the second at once because a load is
        // running, the third at once because the ad is loaded: three in all.
        var answers = 0
        main.showInsertAd(AppState.startAdIds, AdLocation.INSERT_START) { answers++ }
        main.showInsertAd(AppState.startAdIds, AdLocation.INSERT_START) { answers++ }   // loading: answers at once
        main.model!!.showConnectInserts(main)   // connect, back (and the result banner)
        idle()
        main.showInsertAd(AppState.startAdIds, AdLocation.INSERT_START) { answers++ }   // loaded: answers at once
        assertEquals(3, answers)
        show(AdLocation.INSERT_START)
        show(AdLocation.INSERT_CONNECT)
        show(AdLocation.INSERT_BACK)
        // Each shown slot is dismissed in the same order, and the connect show was saved as
        // showCount 1 under its key.
        assertEquals(listOf(AdLocation.INSERT_START, AdLocation.INSERT_CONNECT, AdLocation.INSERT_BACK), shown)
        assertEquals(shown, dismissed)
        assertTrue(PrefsStore.instance.getString("insertConnectAd", null)!!.contains("\"showCount\":1"))
        // capped after a show: the shown ad is not shown again (a failed show) and the slot goes on
        getInsertAd(AdLocation.INSERT_CONNECT).showCount = 10
        main.showInsertAd(AppState.connectAdIds, AdLocation.INSERT_CONNECT) {}
        idle()
        // Capped after loading, the show fails; the failed-show path still dismisses, so dismissed
        // gains INSERT_CONNECT while shown stays at 3 and no fallback runs.
        show(AdLocation.INSERT_CONNECT)
        assertEquals(3, shown.size)
        assertEquals(shown + AdLocation.INSERT_CONNECT, dismissed)


        // global slot: loaded for users with no media source, shown in place of the start ad
        resetAds("")
        main.model!!.showGlobalInsert(main)
        idle()
        // Start has nothing loaded after the reset, so the global ad shows in its place; fallbacks
        // is still the 1 from the capped connect slot.
        show(AdLocation.INSERT_START)
        assertEquals(AdLocation.INSERT_GLOBAL, shown.last())
        assertEquals(1, fallbacks)
        assertEquals(1, getInsertAd(AdLocation.INSERT_GLOBAL).showCount)
    }

    /** A paid event on the shown result banner reaches the backend, the loggers, the daily totals and Adjust. */
    @Test
    fun paidEventOnShownAdIsUploadedLoggedAndAttributed() {
        showResult()
        val banner = AdCache.adStates["bannerResultAd"] as AdRecord
        // Counted first, so the check below sees exactly one new tracked revenue.
        val tracked = Adjust.trackedAdRevenues.size
        PrefsStore.instance.putString("dayData", "2000-01-01")   // yesterday's total is not carried over
        PrefsStore.instance.putString("rewardVal", "0.5")
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        ShadowLog.clear()
        // AdValue takes micros: 60 000 / 1 000 000 = 0.06.
        banner.adView!!.onPaidEventListener.onPaidEvent(AdValue(1, "USD", 60_000L))   // 0.06 USD
        // Polls the test backend for up to 10 s, idling the main looper between checks, until an
        // event holding "impinge" and the banner's ad id arrives.
        val deadline = System.currentTimeMillis() + 10_000
        fun uploaded() = TestApp.backend.events.any { it.contains("impinge") && it.contains(banner.adId) }
        while (!uploaded() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        assertTrue(uploaded())
        // Analytics events are read from the log lines written under the FirebaseAnalytics tag.
        val events = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        for (name in listOf("Ad_Impression_Revenue", "AdLTV_OneDay_Top50Percent", "Total_Ads_Revenue_001")) {
            assertTrue(name, events.any { it.startsWith("logEvent $name ") })
        }
        val appEvents = ShadowLog.getLogsForTag("FacebookSDK.AppEvents").map { it.msg }
        assertTrue(appEvents.toString(), appEvents.any { it.contains("\"fb_mobile_purchase\"") })
        assertTrue(appEvents.any { it.contains("\"Ad_Impression_Revenue\"") })
        assertEquals("0.06", PrefsStore.instance.getString("rewardVal", null))
        assertEquals("0", PrefsStore.instance.getString("finalPost", null))
        assertEquals(tracked + 1, Adjust.trackedAdRevenues.size)
        assertTrue(Adjust.trackedAdRevenues.last().toString().contains("revenue=0.06, currency=USD"))
    }

    private fun showResult(): ActivityController<ResultAct> {
        val intent = Intent(RuntimeEnvironment.getApplication(), ResultAct::class.java).putExtra("status", 2)
        return start(ResultAct::class.java, intent)
    }

    /**
     * Reports cls as the top task's activity before focusing the window, then idles so the work
     * queued by the start can run.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): ActivityController<T> {
        val controller = Robolectric.buildActivity(cls, intent).setup()
        val am = RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setTasks(listOf(ActivityManager.RunningTaskInfo().apply {
            topActivity = ComponentName(RuntimeEnvironment.getApplication(), cls)
        }))
        controller.windowFocusChanged(true)
        idle()
        return controller
    }

    companion object {
        /**
         * Advances the main looper clock by 100 ms and runs what falls due.
         */
        fun idle() = ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)

        fun resetAds(mediaSource: String) {
            AppState.mediaSource = mediaSource
            AppState.applyRemoteConfig()
            // Applies the remote config under the given media source first, then drops each slot's
            // saved JSON; commit writes at once, so a restore in the same test finds no saved
            // counters.
            PrefsStore.instance.prefs.edit().apply { AdCache.adStates.keys.forEach { remove(it) } }.commit()
            // States are reset in place, not replaced, so the same objects stay in AdCache for the
            // code and tests that read them.
            for (state in AdCache.adStates.values) {
                state.showCount = 0; state.clickCount = 0; state.lastLoadTime = 0; state.dayStartTime = 0
                state.lastShowTime = 0; state.loading = false; state.isShown = false
                when (state) {
                    is CachedAd -> state.loader = null
                    is NativeCAd -> state.nativeAd = null
                    is AdRecord -> state.adView = null
                }
            }
        }
    }
}
