/*
 * Loads and shows AdMob banners for the two banner locations, keeping per-location progress in the
 * state object from AdStateManager.getState. preloadBannerAd checks the daily limit and remote
 * intervals, clears stale or already shown views, then starts one AdView load and keeps the view
 * in state when it succeeds. showBannerAd later attaches that stored view to a container once the
 * location's display interval has passed. Preloading therefore comes first, and a shown banner is
 * destroyed by the next preload.
 */
package app.ads2

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import ads.interstitial.AdStateManager
import ads.interstitial.BannerAdListener
import app.ads.AdAvailability
import app.ads.AdCache
import app.ads.TagLogger
import app.core.AppState
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

// Banner广告加载
fun Activity.preloadBannerAd(adIds: ArrayList<String>, adLocation: AdLocation) {
    AdCache.restoreAdStates()
    if (!AdAvailability.isWithinDailyLimit()) return
    val state = AdStateManager.getState(adLocation)
    val s_l = AppState.adInfo.star_l
    // An interval of -1 in the remote config switches this banner location off entirely.
    if (adLocation == AdLocation.BANNER_MAIN && s_l.nahome_starp == -1) return
    if (adLocation == AdLocation.BANNER_RESULT && s_l.najieguo_starp == -1) return

    if (adLocation == AdLocation.BANNER_MAIN && !AdAvailability.isBannerMainAdAvailable()) return
    if (adLocation == AdLocation.BANNER_RESULT && !AdAvailability.isBannerResultAdAvailable()) return


    // The ids are copied so that removing failed ids during fallback leaves the caller's list
    // unchanged.
    val localAdIds = ArrayList<String>()
    localAdIds.addAll(adIds)
    // A banner already placed in a container is destroyed, so a fresh one is requested instead of
    // being reused.
    if (state.isShown) {
        state.adView?.destroy()
        state.adView = null
        state.loading = false
        state.isShown = false
        state.startLoadTime = 0
    }
    // When dayStartTime is 0, the difference is always above a day, so these counters are cleared
    // too.
    if (System.currentTimeMillis() - state.dayStartTime > 24 * 60 * 60 * 1000L) {
        state.showCount = 0
        state.clickCount = 0
        state.lastLoadTime = 0
        state.dayStartTime = 0
        state.startLoadTime = 0
    }
    // A nonzero lastLoadTime older than 50 minutes (3,000,000 ms) clears a stuck load so a new one
    // can start.
    if (System.currentTimeMillis() - state.lastLoadTime > 50 * 60 * 1000L) {
        if (state.lastLoadTime != 0L) {
            state.loading = false
            state.adView = null
            state.lastLoadTime = 0
            state.startLoadTime = 0
        }
    }
    TagLogger.logTag("banner--->---loadStatus--${state.loading}---ad--${state.adView == null}->${adLocation}")
    // Only one load per location runs at a time: a pending load or a loaded view not yet shown
    // blocks a new request.
    if (!state.loading && state.adView == null && localAdIds.size > 0) {
        TagLogger.logTag("banner--->------startLoad--->${adLocation}")
        state.loading = true
        state.startLoadTime = System.currentTimeMillis()
        val adId = localAdIds[0]
        state.adId = adId
        launchEvent(
            "star_load",
            mapOf(
                Pair("codeid", adId),
                Pair("posid", getAdPlace(adLocation)),
            )
        )
        val ad = AdView(this)
        // A fixed 320 by 100 dp size is used, not an adaptive one.
        ad.adSize = AdSize(320, 100)
        ad.adUnitId = localAdIds[0]
        // Each load gets its own main-thread scope, which is handed to the listener.
        val context = Job() + Dispatchers.Main
        val scope = CoroutineScope(context)
        // On failure the next id is tried recursively. With one id left the chain stops and
        // loading is not cleared here.
        ad.setAdListener(BannerAdListener(scope, adLocation) {
            if (it == AdLoadStatus.SUCCESS) {
                state.adView = ad
            } else {
                TagLogger.logTag("banner--->---load--${adLocation}--")
                if (localAdIds.size > 1) {
                    localAdIds.removeAt(0)
                    this@preloadBannerAd.preloadBannerAd(localAdIds, adLocation)
                }
            }
        })
        state.loading = true
        val request = AdRequest.Builder().build()
        ad.loadAd(request)
    }
}

// 展示Banner广告
fun Activity.showBannerAd(adContainer: FrameLayout, location: AdLocation) {
    if (!hasWindowFocus()) return
    // A container that already holds a view is left as it is, so repeated calls do not stack
    // banners.
    if (adContainer.childCount > 0) return
    val state = AdStateManager.getState(location)
    val s_l = AppState.adInfo.star_l

    // 间隔 s_l.nahome_starp 秒展示一条
    if (location == AdLocation.BANNER_MAIN && s_l.nahome_starp > 0) {
        // Example: nahome_starp 30 gives 30000 ms, so a banner shown 20 seconds ago blocks this
        // call; 0 or -1 skips the wait.
        if (System.currentTimeMillis() - state.lastShowTime < s_l.nahome_starp * 1000) return
    }

    // 间隔 s_l.najieguo_starp 秒展示一条（检查Banner展示冷却）
    if (location == AdLocation.BANNER_RESULT && s_l.najieguo_starp > 0) {
        if (System.currentTimeMillis() - state.lastShowTime < s_l.najieguo_starp * 1000) return
    }

    if (state.adView != null) {
        state.adView?.setOnPaidEventListener(BannerAdLoadListener(state, location))
        adContainer.removeAllViews()
        // A view still attached to another parent is moved here without updating isShown,
        // lastShowTime or the shown record.
        if (state.adView?.parent != null) {
            (state.adView?.parent as ViewGroup).removeView(state.adView)
            adContainer.addView(state.adView)
        } else {
            adContainer.addView(state.adView)
            state.isShown = true
            state.lastShowTime = System.currentTimeMillis()
            TagLogger.logTag("banner--->---show--${location}--")
            AdStateManager.recordShown(state, location)
        }
    }
}
