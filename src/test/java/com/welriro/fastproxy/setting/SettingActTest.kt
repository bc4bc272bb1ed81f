/*
 * Robolectric tests that open the settings screen, tap each row and check the intent that row
 * starts (share chooser, privacy and terms pages, store listing) or that the back icon finishes
 * the screen.
 */
package com.welriro.fastproxy.setting

import android.content.Intent
import android.view.View
import com.welriro.fastproxy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingActTest {
    private fun open(): SettingAct {
        val controller = Robolectric.buildActivity(SettingAct::class.java).setup()
        controller.windowFocusChanged(true)
        return controller.get()
    }

    /** Taps the row with this id and returns the intent it started. */
    private fun SettingAct.tap(id: Int): Intent? {
        findViewById<View>(id).performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun shareOpensChooserWithListingLink() {
        val act = open()
        val chooser = act.tap(R.id.mShare)
        assertEquals(Intent.ACTION_CHOOSER, chooser?.action)
        // The one-argument getParcelableExtra is deprecated from API 33, hence the suppression.
        @Suppress("DEPRECATION")
        val send = chooser?.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        assertEquals(Intent.ACTION_SEND, send?.action)
        assertEquals("text/plain", send?.type)
        // The shared link is built from the running package name, so it follows whatever
        // applicationId the build uses.
        assertEquals("https://play.google.com/store/apps/details?id=${act.packageName}", send?.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun privacyAndTermsOpenTheirPages() {
        val act = open()
        val privacy = act.tap(R.id.mPrivacy)
        assertEquals(Intent.ACTION_VIEW, privacy?.action)
        assertEquals("https://policy.example/privacy", privacy?.dataString)
        val terms = act.tap(R.id.mTerms)
        assertEquals(Intent.ACTION_VIEW, terms?.action)
        assertEquals("https://policy.example/terms", terms?.dataString)
    }

    @Test
    fun rateOpensStoreListing() {
        val act = open()
        val rate = act.tap(R.id.mRate)
        assertEquals(Intent.ACTION_VIEW, rate?.action)
        // The rate row uses the market scheme, not the https listing link that sharing sends.
        assertEquals("market://details?id=${act.packageName}", rate?.dataString)
    }

    @Test
    fun backIconClosesScreen() {
        val act = open()
        act.mBinding.toolbar.backIcon.performClick()
        assertTrue(act.isFinishing)
    }
}
