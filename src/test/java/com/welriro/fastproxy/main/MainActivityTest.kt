/*
 * Drives MainActivity under Robolectric against an in-memory server list and VpnManager's
 * connection states. Before each test, the connections and profile lists are cleared and three
 * servers are added. startMain builds and focuses the screen and reports it as the top activity of
 * the running task. The tests advance simulated time by VpnManager.STEP_MILLIS to move the
 * connection from one state to the next, and use resultStatus to catch the ResultAct launch and
 * read its "status" extra. The assertions expect model.status to be 0 when nothing started, 1
 * while starting, 2 once connected and 3 after a disconnect tap.
 */
package com.welriro.fastproxy.main

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import app.ads.ProfileStore
import com.github.shadowsocks.database.Profile
import com.welriro.fastproxy.R
import com.welriro.fastproxy.result.ResultAct
import connection.ConnectionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVpnService
import vpn.VpnManager
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * These are the three server names; serverNameShows accepts any one of them as the title.
     */
    private val names = listOf("United States", "Japan", "Germany")

    @Before
    fun servers() {
        // The VPN connections and both profile lists are shared objects, so they are emptied
        // before each test to drop anything earlier tests left.
        VpnManager.connections.clear()
        ProfileStore.activeProfiles.clear()
        ProfileStore.backupProfiles.clear()
        // As getIps builds them: one new id per server.
        names.forEachIndexed { i, name -> ProfileStore.activeProfiles.add(server(name, "127.0.0.${i + 2}")) }
    }

    /**
     * Ids come from ProfileStore.nextId, so they keep rising across tests and are never reused
     * within the process.
     */
    private fun server(name: String, host: String) = Profile().apply {
        id = ProfileStore.nextId.incrementAndGet(); this.name = name; this.host = host
        method = "chacha20-ietf-poly1305"; remotePort = 8388; password = "stand-in-pass-1"
    }

    /**
     * Advances simulated time by ms and runs every main-looper task due by then. With 0 it runs
     * only the tasks that are already due.
     */
    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /** The main screen as a device shows it: focused, on top of the running task. */
    private fun startMain(): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.windowFocusChanged(true)
        onTop(controller.get(), MainActivity::class.java)
        idle(0)
        return controller
    }

    /**
     * Replaces the ActivityManager's running tasks with a single task whose top activity is cls,
     * so any check of the top activity sees cls.
     */
    private fun onTop(act: Activity, cls: Class<*>) = shadowOf(act.getSystemService(ActivityManager::class.java))
        .setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = ComponentName(act, cls) }))

    private fun click(act: Activity, id: Int) = act.findViewById<View>(id).performClick()

    /** The user comes back from the result page. */
    private fun backFromResult(controller: ActivityController<MainActivity>) {
        // Lets 200 ms of simulated time pass, then walks the lifecycle through pause, stop,
        // restart and resume, the order a return from another activity produces.
        idle(200)
        controller.pause().stop().restart().resume()
        onTop(controller.get(), MainActivity::class.java)
    }

    /** Polls simulated time until the screen starts the result page; returns its status extra. */
    private fun resultStatus(act: MainActivity, maxMs: Long): Int? {
        var waited = 0L
        while (waited < maxMs) {
            // nextStartedActivity removes each intent it returns. This loop takes intents until
            // the first one for ResultAct, and any other intents started before it are consumed as
            // well.
            val next = generateSequence { shadowOf(act).nextStartedActivity }
                .firstOrNull { it.component?.className == ResultAct::class.java.name }
            if (next != null) {
                onTop(act, ResultAct::class.java)
                // Returns -1 when the intent has no status extra. The whole call returns null when
                // no result page starts within maxMs.
                return next.extras?.getInt("status", -1)
            }
            // Polls every 100 ms of simulated time, so a maxMs of 15_000 allows 150 checks.
            idle(100); waited += 100
        }
        return null
    }

    /** Connects with the permission already granted, as a device that answered it before. */
    private fun connected(act: MainActivity) {
        // A null prepare intent means the permission counts as already granted, so the tap
        // connects with no dialog and one step reaches Connected.
        ShadowVpnService.setPrepareResult(null)
        click(act, R.id.mConnectSingle)
        idle(VpnManager.STEP_MILLIS)
        assertEquals(ConnectionState.Connected, VpnManager.state)
    }

    private fun stopVpn() {
        // Stops the VPN directly, with no disconnect tap, then lets one step pass so the state
        // settles.
        VpnManager.stop(); idle(VpnManager.STEP_MILLIS)
    }

    @Test
    fun serverNameShows() {
        val act = startMain().get()
        assertTrue(act.mBinding.titleText.text.toString() in names)
    }

    /** A tap on connect before the server list arrives leaves the VPN alone. */
    @Test
    fun connectBeforeServersArriveDoesNothing() {
        // With no active profiles the connect tap must start nothing, and the status stays 0.
        ProfileStore.activeProfiles.clear()
        val act = startMain().get()
        ShadowVpnService.setPrepareResult(null)
        click(act, R.id.mConnectSingle)
        idle(VpnManager.STEP_MILLIS)
        assertEquals(0, act.model!!.status)
    }

    @Test
    fun connectAsksPermissionStartsAndOpensResult() {
        val act = startMain().get()
        // A non-null prepare intent makes the screen ask for permission through
        // startActivityForResult.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        click(act, R.id.mConnectSingle)
        val ask = shadowOf(act).nextStartedActivityForResult
        assertEquals("android.net.vpn.PREPARE", ask.intent.action)
        // Sending RESULT_OK back is what starts the connection; the state is Starting right after.
        shadowOf(act).receiveResult(ask.intent, Activity.RESULT_OK, null)
        assertEquals(ConnectionState.Starting, VpnManager.state)
        assertEquals(1, act.model!!.status)
        idle(300)
        // The subtitle shows a percentage. It is read at 300 ms and again after one more step to
        // check that the progress has grown.
        val early = act.mBinding.subtitleText.text.toString().removeSuffix("%").toInt()
        idle(VpnManager.STEP_MILLIS)
        assertEquals(ConnectionState.Connected, VpnManager.state)
        assertEquals(2, act.model!!.status)
        assertTrue(act.mBinding.subtitleText.text.toString().removeSuffix("%").toInt() > early)
        assertEquals(2, resultStatus(act, 15_000))
        // Stopped by the service alone (no disconnect tap, progress not at 100): no result page.
        stopVpn()
        assertNull(resultStatus(act, 500))
    }

    @Test
    fun disconnectStopsVpnAndOpensResult() {
        val controller = startMain()
        val act = controller.get()
        connected(act)
        assertEquals(2, resultStatus(act, 15_000))
        backFromResult(controller)
        click(act, R.id.mDisConnect)
        assertEquals(3, act.model!!.status)
        val seen = mutableListOf<ConnectionState>()
        var status: Int? = null
        var waited = 0L
        // Each 100 ms poll records the VPN state only when it differs from the last one seen. seen
        // therefore ends up as the distinct states in order, up to the result page.
        while (status == null && waited < 15_000) {
            if (seen.lastOrNull() != VpnManager.state) seen.add(VpnManager.state)
            status = resultStatus(act, 100); waited += 100
        }
        assertEquals(listOf(ConnectionState.Connected, ConnectionState.Stopping, ConnectionState.Stopped), seen)
        assertEquals(0, status)
    }

    @Test
    fun backMovesTaskToBackgroundAndDestroyReleasesService() {
        val controller = startMain()
        val act = controller.get()
        // onKeyDown returns true for back and moves the task to the background without finishing
        // the activity.
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertTrue(shadowOf(act).isTaskMovedToBack)
        assertTrue(!act.isFinishing)
        // The screen holds one VPN connection while it lives, and destroying it removes that
        // connection.
        assertEquals(1, VpnManager.connections.size)
        controller.pause().stop().destroy()
        assertTrue(VpnManager.connections.isEmpty())
    }
}
