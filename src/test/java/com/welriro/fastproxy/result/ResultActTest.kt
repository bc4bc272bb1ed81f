/*
 * Tests what ResultAct shows for the status it is opened with, where its Go button links, and how
 * back passes through the exit interstitial. open starts the page the way the main screen does,
 * with a Serializable "status" extra, and gives it window focus. Images are compared by the
 * resource id shadowOf reports for each drawable. The back test replaces AppState.adInfo and
 * clears the back and global interstitial loaders, then restores them in finally, because these
 * are shared objects.
 */
package com.welriro.fastproxy.result

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import app.ads2.AdLocation
import app.ads2.getInsertAd
import app.core.AppState
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.welriro.fastproxy.R
import com.welriro.fastproxy.extend.FireBaseAdInfo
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

@RunWith(RobolectricTestRunner::class)
class ResultActTest {
    /** Opens the page the way the main screen does: the status as a Serializable extra. */
    private fun open(status: Int): ResultAct {
        val intent = Intent(RuntimeEnvironment.getApplication(), ResultAct::class.java)
            .putExtras(Bundle().apply { putSerializable("status", status) })
        val controller = Robolectric.buildActivity(ResultAct::class.java, intent).setup()
        controller.windowFocusChanged(true)
        return controller.get()
    }

    /**
     * createdFromResId gives the resource a drawable was created from, so images can be compared
     * with R.mipmap ids.
     */
    private fun ImageView.resId() = shadowOf(drawable).createdFromResId

    /**
     * Builds a resolve entry naming pkg, which is enough for the package manager to report an
     * activity for an intent.
     */
    private fun handler(pkg: String) = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.A" } }

    @Test
    fun connectedPageShowsConnectedTitle() {
        val act = open(2)
        assertEquals(R.mipmap.icon_title_connect, act.mBinding.toolbar.mCenterImg.resId())
        assertEquals("VPN connected successfully", act.mBinding.describeText.text.toString())
    }

    @Test
    fun disconnectedPageShowsDisconnectedImagesAndText() {
        val act = open(0)
        assertEquals(R.mipmap.icon_title_disconnect, act.mBinding.toolbar.mCenterImg.resId())
        assertEquals(R.mipmap.icon_result_dis, act.mBinding.resultImage.resId())
        assertEquals("VPN connection disconnected", act.mBinding.describeText.text.toString())
    }

    /** Go opens the listing in the market app when one answers, else the web page. */
    @Test
    fun goOpensStoreListing() {
        val act = open(2)
        val id = act.packageName
        // checkActivities(true) makes startActivity fail for an intent that no activity resolves.
        // The page must therefore pick an intent the package manager can answer.
        shadowOf(act.application).checkActivities(true)
        val pm = shadowOf(act.packageManager)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id"))
        // At first only the web intent resolves, so the first tap has to fall back to it.
        pm.addResolveInfoForIntent(web, handler("browser"))
        act.findViewById<View>(R.id.mGo).performClick()
        assertEquals(web.dataString, shadowOf(act).nextStartedActivity?.dataString)

        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id"))
        // Once the market intent resolves as well, a tap must start that intent instead of the web
        // one.
        pm.addResolveInfoForIntent(market, handler("com.android.vending"))
        act.findViewById<View>(R.id.mGo).performClick()
        val next = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, next?.action)
        assertEquals(market.dataString, next?.dataString)
    }

    /**
     * Back (key or toolbar icon) goes through the exit interstitial: with no ad the fallback closes
     * the page; a loaded ad is shown and counted, and its close closes the page.
     */
    @Test
    fun backShowsExitAdOrFallbackAndCloses() {
        val savedInfo = AppState.adInfo
        // A fresh FireBaseAdInfo is used during the test; the saved one is put back in finally.
        AppState.adInfo = FireBaseAdInfo()
        val state = getInsertAd(AdLocation.INSERT_BACK)
        // With both the back and global loaders null there is no ad to show, so back takes the
        // fallback path.
        state.loader = null
        getInsertAd(AdLocation.INSERT_GLOBAL).loader = null
        try {
            val plain = open(2)
            // After the back key is dispatched and the looper idles, the page is finishing.
            plain.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            ShadowLooper.idleMainLooper()
            assertTrue(plain.isFinishing)

            // onAdLoaded stores the loaded interstitial as the back state's loader, and idling the
            // looper lets the load finish.
            InterstitialAd.load(plain, "back-id", AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) { state.loader = interstitialAd }
            })
            ShadowLooper.idleMainLooper()
            state.lastShowTime = 0
            val shows = state.showCount

            val withAd = open(0)
            withAd.mBinding.toolbar.backIcon.performClick()
            // Right after the tap the page is not finishing yet; it closes only when the ad does.
            assertFalse(withAd.isFinishing)
            ShadowLooper.idleMainLooper()
            assertEquals(shows + 1, state.showCount)
            assertTrue(withAd.isFinishing)
        } finally {
            // These are reset on every outcome, because the state objects from getInsertAd are
            // shared with other tests.
            state.loader = null
            state.lastShowTime = 0
            AppState.adInfo = savedInfo
        }
    }
}
