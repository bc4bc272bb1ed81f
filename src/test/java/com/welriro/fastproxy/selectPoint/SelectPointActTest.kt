/*
 * Robolectric tests that drive the server select screen the way a user reaches it from the main
 * screen. Before each test, the shared VpnManager and ProfileStore state is reset and seeded with
 * three active and two backup profiles. openSelect taps through from MainActivity and hands over
 * the captured intent, and gridNames forces a layout so the list rows exist to read. The tests
 * check that the grid lists the backup pool, that a pick returns to the main screen and connects
 * that profile, that PageEvent refreshes only a focused screen, and that back finishes the screen.
 */
package com.welriro.fastproxy.selectPoint

import android.app.ActivityManager
import android.content.ComponentName
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.ads.ProfileStore
import app.core.LayoutManagerType
import app.core.PageEvent
import com.github.shadowsocks.database.Profile
import com.welriro.fastproxy.R
import com.welriro.fastproxy.main.MainActivity
import connection.ConnectionState
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class SelectPointActTest {
    /**
     * Set only inside openSelect, so onTop and assertMainConnects work only after openSelect has
     * run in the same test.
     */
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun servers() {
        // ProfileStore and VpnManager are shared by every test in the JVM, so they are emptied
        // before seeding, leaving exactly the five profiles added below.
        VpnManager.connections.clear()
        ShadowVpnService.setPrepareResult(null) // the VPN permission was granted before
        ProfileStore.activeProfiles.clear()
        ProfileStore.backupProfiles.clear()
        // As getIps builds them: one new id per server, the GET pool active, the POST pool backup.
        listOf("United States", "Japan", "Germany").forEach { ProfileStore.activeProfiles.add(server(it)) }
        listOf("Singapore", "United Kingdom").forEach { ProfileStore.backupProfiles.add(server(it)) }
    }

    /**
     * Ids come from the shared nextId counter, so they keep rising across tests, and the host
     * follows the new id: a profile given id 7 gets host 127.0.0.7.
     */
    private fun server(name: String) = Profile().apply {
        id = ProfileStore.nextId.incrementAndGet(); this.name = name; host = "127.0.0.$id"; password = "p"
    }

    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /**
     * Fakes the running-task list so that code asking ActivityManager for the top activity sees
     * cls; it is called again after each switch of screens.
     */
    private fun onTop(cls: Class<*>) {
        val am = main.get().getSystemService(ActivityManager::class.java)
        shadowOf(am).setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = ComponentName(main.get(), cls) }))
    }

    /** The main screen with servers loaded opens the select screen with a tap, as a user does. */
    private fun openSelect(): ActivityController<SelectPointAct> {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Window focus is given by hand because the screens act on it, as
        // pageEventRefreshesListOnlyWithFocus shows.
        main.windowFocusChanged(true)
        main.get().findViewById<View>(R.id.mSelectPoint).performClick()
        // Takes started intents, oldest first, until the select screen's one; any others are
        // skipped, and first throws if none is found.
        val intent = generateSequence { shadowOf(main.get()).nextStartedActivity }
            .first { it.component?.className == SelectPointAct::class.java.name }
        // Follows the platform order for a switch: pause the old screen, create the new one, then
        // stop the old one.
        main.pause()
        val select = Robolectric.buildActivity(SelectPointAct::class.java, intent).setup()
        select.windowFocusChanged(true)
        main.stop()
        onTop(SelectPointAct::class.java)
        idle(0)
        return select
    }

    private fun gridNames(act: SelectPointAct): List<String> {
        val grid = act.mBinding.recyclerView
        // Until a 1080 by 1920 pass has run, the RecyclerView has no child rows; only rows that
        // fit are read, and they come back in list order.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        return (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.pointItemName).text.toString() }
    }

    /** Back on the main screen after the pick: it shows the name and connects that very profile. */
    private fun assertMainConnects(picked: Profile, select: SelectPointAct) {
        assertTrue(select.isFinishing)
        // Replays the main screen coming back to the front after the select screen finishes.
        main.restart().resume()
        onTop(MainActivity::class.java)
        assertEquals(picked.name, main.get().mBinding.titleText.text.toString())
        // Runs 600 ms plus one VpnManager step of simulated time, which the connect must finish
        // within to reach Connected.
        idle(600 + VpnManager.STEP_MILLIS)
        assertEquals(ConnectionState.Connected, VpnManager.state)
        assertEquals(picked.id, VpnManager.runningProfileId)
        // Leaves the VPN stopped so the next test starts disconnected.
        VpnManager.stop(); idle(VpnManager.STEP_MILLIS)
    }

    @Test
    fun gridListsEveryServer() {
        val act = openSelect().get()
        // The grid shows the backup pool (Singapore, United Kingdom), not the active one.
        assertEquals(ProfileStore.backupProfiles.map { it.name }, gridNames(act))
        // set up as a plain one-column list, it lays out too
        act.setupRecyclerView(act.mBinding.recyclerView, LayoutManagerType.LINEAR, act.mAdapter, 16f, 0, 0, { _, _ -> }, listOf())
        assertEquals(ProfileStore.backupProfiles.map { it.name }, gridNames(act))
    }

    @Test
    fun tapOnServerConnectsItOnMainScreen() {
        val act = openSelect().get()
        gridNames(act)
        // Child 1 is the second backup profile, United Kingdom, once gridNames has laid the rows
        // out.
        act.mBinding.recyclerView.getChildAt(1).performClick()
        assertMainConnects(ProfileStore.backupProfiles[1], act)
    }

    @Test
    fun tapOnBestRowConnectsTheServerItShows() {
        val act = openSelect().get()
        // The best row shows one active profile; it is found by its displayed name.
        val shown = ProfileStore.activeProfiles.first { it.name == act.mBinding.nameText.text.toString() }
        act.mBinding.profileLayout.performClick()
        assertMainConnects(shown, act)
    }

    @Test
    fun pageEventRefreshesListOnlyWithFocus() {
        val controller = openSelect()
        val act = controller.get()
        ProfileStore.backupProfiles.add(server("Canada"))
        controller.windowFocusChanged(false)
        EventBus.getDefault().post(PageEvent())
        // Canada was added while the screen lacked focus, so that PageEvent left the list at two
        // rows.
        assertEquals(listOf("Singapore", "United Kingdom"), gridNames(act))
        controller.windowFocusChanged(true)
        EventBus.getDefault().post(PageEvent())
        assertEquals(listOf("Singapore", "United Kingdom", "Canada"), gridNames(act))
        assertEquals(act.selectedProfile!!.name, act.mBinding.nameText.text.toString())
    }

    @Test
    fun backGoesThroughInterstitialFallbackAndCloses() {
        val act = openSelect().get()
        // True means the screen consumed back; the 100 ms idle lets the fallback run and finish
        // the screen.
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        idle(100)
        assertTrue(act.isFinishing)
    }
}
