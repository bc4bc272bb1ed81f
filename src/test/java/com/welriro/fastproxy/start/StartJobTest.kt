package com.welriro.fastproxy.start

import android.widget.ProgressBar
import com.welriro.fastproxy.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartJobTest {
    /** Started from its launcher, the start screen runs its bar and hands over to the main screen. */
    @Test
    fun startScreenLeadsToMainScreen() {
        val controller = Robolectric.buildActivity(StartAct::class.java).setup()
        controller.windowFocusChanged(true)
        val act = controller.get()
        println("start screen: progress bar ${(act.mBinding.root.findViewById<ProgressBar>(0) ?: null)}")
        var next = shadowOf(act).nextStartedActivity
        var steps = 0
        while (next == null && steps++ < 300) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            if (steps % 10 == 0) println("start screen: progress ${act.model?.progress}")
            next = shadowOf(act).nextStartedActivity
        }
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        assertTrue(act.isFinishing)
    }
}
