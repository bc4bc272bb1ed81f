package ads.interstitial

import app.core.AppState
import com.google.android.gms.ads.AdActivity
import com.welriro.fastproxy.main.MainActivity
import com.welriro.fastproxy.start.StartAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppLifecycleTrackerTest {
    /** The tracker MyApplication registered: home then back to the app opens the start screen again, which leads to main. */
    @Test
    fun returnFromBackgroundOpensStartScreenThenMain() {
        // a fresh process: the tracker's counters are process state shared by the tests in this JVM
        AppLifecycleTracker.activeCount = 0
        // Reset with activeCount, so earlier tests in this JVM do not shape this return.
        AppLifecycleTracker.firstLaunch = true
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Drops main's own launch, so the next started activity is the one the return opens.
        app.clearNextStartedActivities()
        assertEquals(null, app.nextStartedActivity)

        // Stop then start is going home and coming back; the tracker then opens the start screen
        // and finishes main.
        main.pause().stop()
        main.restart().start()

        val next = app.nextStartedActivity
        assertEquals(StartAct::class.java.name, next?.component?.className)
        assertTrue(main.get().isFinishing)
        // the hot start: the cold start's config is applied, the start screen still runs to the main screen
        AppState.applyRemoteConfig()
        // Focus lets the start screen begin; 30 seconds of looper time lets its delays pass until
        // it hands off.
        val start = Robolectric.buildActivity(StartAct::class.java, next).setup().windowFocusChanged(true).get()
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(start).nextStartedActivity?.component?.className)

        // an ad activity that leaves the screen is finished, so a return never lands on it
        val ad = Robolectric.buildActivity(AdActivity::class.java).setup()
        assertFalse(ad.get().isFinishing)
        ad.pause().stop()
        assertTrue(ad.get().isFinishing)
    }
}
