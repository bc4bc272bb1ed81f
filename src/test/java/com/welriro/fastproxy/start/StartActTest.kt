package com.welriro.fastproxy.start

import android.content.Intent
import android.view.KeyEvent
import ads.interstitial.AppLifecycleTracker
import app.ads.ActivityStack
import app.ads.AdCache
import app.ads.ProfileStore
import app.ads2.AdLocation
import app.ads2.getIps
import app.ads2.getIpsJob
import app.ads2.scope
import app.core.AppState
import app.core.PageEvent
import app.entity.CachedAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welriro.fastproxy.extend.FireBaseAdInfo
import com.welriro.fastproxy.main.MainActivity
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class StartActTest {
    /**
     * The start interstitial's slot; fresh() puts a new CachedAd there before each test.
     */
    private val startSlot get() = AdCache.adStates["insertAd"] as CachedAd
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun fresh() {
        // Each test is a cold start; earlier tests in this JVM may have applied the config, used the start and
        // global slots or left getIps unfinished.
        AppLifecycleTracker.activeCount = 0
        AppLifecycleTracker.firstLaunch = true
        AppState.adInfo = FireBaseAdInfo()
        AppState.remoteConfigReady = null
        AdCache.adStates["insertAd"] = CachedAd(AdLocation.INSERT_START)
        AdCache.adStates["insertGlobalAd"] = CachedAd(AdLocation.INSERT_GLOBAL)
        getIpsJob = null
    }

    @After
    fun restore() {
        // A static switch: the silent-config test turns it off, and it must not carry into later
        // tests.
        FirebaseRemoteConfig.fetchAnswers = true
        // Screens left alive stay registered on EventBus and would react in later tests.
        controllers.forEach { it.pause().stop().destroy() }
    }

    /** Starts the app's launcher activity as the launcher does. */
    private fun launch(): StartAct {
        val app = RuntimeEnvironment.getApplication()
        // Resolved from the manifest's launcher entry; the assert checks that StartAct is that
        // entry.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(StartAct::class.java.name, intent.component?.className)
        val controller = Robolectric.buildActivity(StartAct::class.java, intent).setup().also { controllers += it }
        controller.windowFocusChanged(true)
        return controller.get()
    }

    /** Runs up to 30 s of simulated time until the start screen starts another screen. */
    private fun runUntilNext(act: StartAct, print: Boolean): Intent? {
        var next: Intent? = null
        var ms = 0
        // Steps of 100 ms, at most 300 of them; returns null if nothing was started within 30 s.
        while (next == null && ms < 30_000) {
            ShadowLooper.idleMainLooper(100, MILLISECONDS)
            ms += 100
            if (print && ms % 1000 == 0) println("start screen: progress bar ${act.mBinding.progressBar.progress}/100")
            next = shadowOf(act).nextStartedActivity
        }
        if (print) println("start screen: progress bar ${act.mBinding.progressBar.progress}/100, finishing ${act.isFinishing}")
        return next
    }

    /** Started from its launcher: the bar runs to 100, the start interstitial shows, the main screen opens, the start screen finishes. */
    @Test
    fun startScreenLeadsToMainScreen() {
        val act = launch()
        val next = runUntilNext(act, print = true)
        assertEquals(100, act.mBinding.progressBar.progress)
        // A show time above 0 means the start interstitial was shown.
        assertTrue(startSlot.lastShowTime > 0)
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        assertTrue(act.isFinishing)

        // Built from the started intent so that its extras reach the main screen.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().also { controllers += it }
        main.windowFocusChanged(true)
        ShadowLooper.idleMainLooper(500, MILLISECONDS)
        val mainScreen = main.get()
        // Prints only; nothing about the main screen is asserted.
        println("main screen: server \"${mainScreen.mBinding.titleText.text}\", connect state ${mainScreen.model?.status} (0 = not connected)")
    }

    /** getIps as StartAct runs it: both pools decoded and pinged (a failed ping reads -1, the host is kept), profiles with distinct ids, one PageEvent a run. */
    @Test
    fun serverPoolsBecomeProfiles() {
        ProfileStore.activeProfiles.clear()
        ProfileStore.backupProfiles.clear()
        // Screens other tests left alive are still subscribed and would redraw views of a finished test.
        ActivityStack.instance.activities.forEach { EventBus.getDefault().unregister(it) }
        val pages = ArrayList<PageEvent>()
        val subscriber = object {
            @Subscribe
            fun onPage(event: PageEvent) { pages += event }
        }
        EventBus.getDefault().register(subscriber)
        repeat(2) {   // a hot start runs it again: no server is listed twice
            // getIps is launched as StartAct would launch it; the wait below ends only when
            // getIpsJob turns null again, after at most 200 rounds.
            getIpsJob = scope.launch { getIps(System.currentTimeMillis()) }
            var waits = 0
            while (getIpsJob != null && waits++ < 200) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(25)
            }
        }
        EventBus.getDefault().unregister(subscriber)

        val active = ProfileStore.activeProfiles
        val backup = ProfileStore.backupProfiles
        assertEquals(setOf("127.0.0.2", "127.0.0.3", "de.vpn.example"), active.map { it.host }.toSet())
        assertEquals(setOf("127.0.0.4", "uk.vpn.example"), backup.map { it.host }.toSet())
        assertTrue(active.all { it.password == "stand-in-pass-1" && it.remotePort in 8380 until 8390 && it.name != null })
        assertTrue(backup.all { it.password == "stand-in-pass-2" && it.remotePort == 8388 })
        // Five distinct ids for five hosts; a server listed twice under its own id would raise the
        // count.
        assertEquals(5, (active + backup).map { it.id }.toSet().size)
        // One event per run: two runs, two events.
        assertEquals(2, pages.size)
    }

    /** Remote config never answers: after 20 s the fallback requests the start ad, which shows, and the main screen opens. */
    @Test
    fun silentRemoteConfigFallsBackAfter20s() {
        FirebaseRemoteConfig.fetchAnswers = false
        val act = launch()
        // At 19 s the fallback has not yet requested the start ad.
        ShadowLooper.idleMainLooper(19_000, MILLISECONDS)
        assertNull(act.model!!.insertAd)
        val next = runUntilNext(act, print = false)
        // The config never arrives, so it is never marked ready.
        assertNull(AppState.remoteConfigReady)
        assertTrue(startSlot.lastShowTime > 0)
        assertEquals(MainActivity::class.java.name, next?.component?.className)
    }

    /** Back on the start screen does nothing. */
    @Test
    fun backIsIgnored() {
        val act = launch()
        // Both down and up are sent, so back handled on either one is covered.
        act.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        act.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(act.isFinishing)
    }
}
