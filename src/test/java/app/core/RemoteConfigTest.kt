package app.core

import app.ads2.FirebaseTimeCallback
import com.google.android.gms.tasks.Tasks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    private fun assertSlots(branch: Int) {
        val prefix = "ca-app-pub-test/"
        // Each slot holds exactly one id. The branch number is 1 for an empty media source and 2
        // for organic.
        assertEquals(listOf("${prefix}start-$branch"), AppState.startAdIds)
        assertEquals(listOf("${prefix}global-$branch"), AppState.globalAdIds)
        assertEquals(listOf("${prefix}connect-$branch"), AppState.connectAdIds)
        assertEquals(listOf("${prefix}back-$branch"), AppState.backAdIds)
        assertEquals(listOf("${prefix}home-$branch"), AppState.homeAdIds)
        assertEquals(listOf("${prefix}result-$branch"), AppState.resultAdIds)
    }

    /** The app's XML defaults reach AppState: Facebook ids for an empty media source, Organic otherwise; each slot's list is refilled, not appended. */
    @Test
    fun applyRemoteConfigPicksBranchAndFillsSlots() {
        // mediaSource is process state shared with other test classes, so it is restored in
        // finally.
        val saved = AppState.mediaSource
        try {
            AppState.mediaSource = ""
            AppState.applyRemoteConfig()
            assertSlots(1)
            assertEquals(0.5, AppState.ltvInfo!!.AdLTV_OneDay_Top10Percent, 0.0)
            AppState.mediaSource = "organic"
            AppState.applyRemoteConfig()
            // This is applied twice on purpose. A list of size 1 afterwards shows the slots are
            // refilled, not appended to.
            AppState.applyRemoteConfig()
            assertSlots(2)
        } finally {
            AppState.mediaSource = saved
        }
    }

    /** The fetch's completion: a failed fetch neither marks the config ready nor goes on; a success marks, applies and goes on. */
    @Test
    fun fetchCallbackGoesOnOnlyOnSuccess() {
        // The reset lets the failed fetch be seen leaving null, and the clear lets size 1 show
        // that the success applied the config.
        AppState.remoteConfigReady = null
        AppState.startAdIds.clear()
        var calls = 0
        // Tasks.forException gives an already-completed failed task, so onComplete runs before the
        // next line.
        FirebaseTimeCallback { calls++ }.onComplete(Tasks.forException(Exception("offline")))
        assertEquals(0, calls)
        assertNull(AppState.remoteConfigReady)
        FirebaseTimeCallback { calls++ }.onComplete(Tasks.forResult(true))
        assertEquals(1, calls)
        assertEquals(true, AppState.remoteConfigReady)
        assertEquals(1, AppState.startAdIds.size)
    }
}
