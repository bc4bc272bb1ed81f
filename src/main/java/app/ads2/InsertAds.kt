/*
 * Decides when to load and show AdMob interstitials for the four insert locations, using CachedAd
 * entries in AdCache.adStates as shared per-location state. showInsertAd, which preloadInsertAd
 * also uses, applies the daily limit, the -1 switches and the show and click caps, resets stale
 * state, then starts one InterstitialAd.load. It reports SUCCESS whenever it decides not to load.
 * showInsertAdIfReady only reads the loader kept on each state: it picks one, sometimes the global
 * ad instead of the requested one, checks the interval and hands it to showLoadedInsertAd, or else
 * calls noExistAd.
 */
package app.ads2

import android.app.Activity
import ads.interstitial.InsertAdCallback
import ads.interstitial.InterstitialLoadCallback
import app.ads.AdAvailability
import app.ads.AdCache
import app.ads.TagLogger
import app.core.AppState
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import app.entity.CachedAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

// 获取插页广告状态
fun getInsertAd(adLocation: AdLocation): CachedAd {
    // Locations without an insert key, such as native or banner ones, fall back to the start key.
    val adKey = when (adLocation) {
        AdLocation.INSERT_GLOBAL -> "insertGlobalAd"
        AdLocation.INSERT_START -> "insertAd"
        AdLocation.INSERT_CONNECT -> "insertConnectAd"
        AdLocation.INSERT_BACK -> "insertBackAd"
        else -> "insertAd"
    }
    // The cast throws if the entry is absent or of another type, so AdCache must already hold
    // these keys.
    return AdCache.adStates[adKey] as CachedAd
}


//  根据广告类型检查是否需要加载广告，不用加载则回调SUCCESS
fun Activity.showInsertAd(
    adIds: ArrayList<String>, adLocation: AdLocation, callback: (AdLoadStatus) -> Unit
) {
    // 不可加载时直接回调 SUCCESS
    if (!AdAvailability.isWithinDailyLimit()) {
        // SUCCESS here means there is nothing to wait for, so each early exit lets the caller
        // carry on.
        callback.invoke(AdLoadStatus.SUCCESS)
        return
    }
    val state = getInsertAd(adLocation)
    val s_l = AppState.adInfo.star_l

    // 间隔配置为 -1 时不加载
    if (adLocation == AdLocation.INSERT_GLOBAL && s_l.inspa_starp == -1) {
        callback.invoke(AdLoadStatus.SUCCESS)
        return
    }

    if (adLocation == AdLocation.INSERT_START && s_l.inload_starp == -1) {
        callback.invoke(AdLoadStatus.SUCCESS)
        return
    }
    if (adLocation == AdLocation.INSERT_CONNECT && s_l.incon_starp == -1) {
        callback.invoke(AdLoadStatus.SUCCESS)
        return
    }
    if (adLocation == AdLocation.INSERT_BACK && s_l.inback_starp == -1) {
        callback.invoke(AdLoadStatus.SUCCESS)
        return
    }

    // 加载页插页：次数超限时不加载
    if (adLocation == AdLocation.INSERT_START) {
        // Example: 60 shows or 3 clicks already recorded stops further start interstitials; the
        // connect location allows 10 shows and 2 clicks.
        val startState = AdCache.adStates["insertAd"] as CachedAd
        if (!(startState.showCount < 60 && startState.clickCount < 3 && AdAvailability.isWithinDailyLimit())) {
            callback.invoke(AdLoadStatus.SUCCESS)
            return
        }
    }
    // 连接中插页：次数超限时不加载
    if (adLocation == AdLocation.INSERT_CONNECT) {
        val connectState = AdCache.adStates["insertConnectAd"] as CachedAd
        if (!(connectState.showCount < 10 && connectState.clickCount < 2 && AdAvailability.isWithinDailyLimit())) {
            callback.invoke(AdLoadStatus.SUCCESS)
            return
        }
    }
    // 返回插页：次数超限且 mediaSource 非空时不加载
    if (adLocation == AdLocation.INSERT_BACK) {
        val backState = AdCache.adStates["insertBackAd"] as CachedAd
        // Both conditions must hold, so with an empty mediaSource the back ad still loads after
        // its caps are reached.
        if (!(backState.showCount < 10 && backState.clickCount < 2 && AdAvailability.isWithinDailyLimit()) && AppState.mediaSource.isNotEmpty()) {
            callback.invoke(AdLoadStatus.SUCCESS)
            return
        }
    }

    // 全局插页：次数超限且 mediaSource 非空时不加载
    if (adLocation == AdLocation.INSERT_GLOBAL) {
        val globalState = AdCache.adStates["insertGlobalAd"] as CachedAd
        // The global location follows the same rule: caps only block loading when mediaSource is
        // non-empty.
        if (!(globalState.showCount < 10 && globalState.clickCount < 2 && AdAvailability.isWithinDailyLimit()) && AppState.mediaSource.isNotEmpty()) {
            callback.invoke(AdLoadStatus.SUCCESS)
            return
        }
    }

    // The ids are copied so that removing failed ids during fallback leaves the caller's list
    // unchanged.
    val adIdArr = ArrayList<String>()
    adIdArr.addAll(adIds)

    // A dayStartTime of 0 always counts as expired, so the counters are cleared on that path.
    if (System.currentTimeMillis() - state.dayStartTime > 24 * 60 * 60 * 1000L) {
        state.showCount = 0
        state.clickCount = 0
        state.lastLoadTime = 0
        state.dayStartTime = 0
        state.startLoadTime = 0
    }
    // A load started more than 50 minutes ago is treated as stale, and its loader is dropped so a
    // new request can begin.
    if (System.currentTimeMillis() - state.lastLoadTime > 50 * 60 * 1000L) {
        if (state.lastLoadTime != 0L) {
            state.loading = false
            state.loader = null
            state.lastLoadTime = 0
            state.startLoadTime = 0
        }
    }
    // An interstitial can be shown only once, so after a show its loader is dropped to allow the
    // next load.
    if (state.isShown) {
        state.loader = null
        state.loading = false
        state.isShown = false
        state.startLoadTime = 0
    }
    TagLogger.logTag("insert-----------loadStatus---${state.loading}---ad--${state.loader == null}->${adLocation}")
    // On this path the callback is not called now; it waits for the load result.
    if (!state.loading && state.loader == null && adIdArr.size > 0) {
        TagLogger.logTag("insert-----------startLoad--->${adLocation}")
        state.loading = true
        state.startLoadTime = System.currentTimeMillis()
        state.adId = adIdArr[0]

        launchEvent(
            "star_load",
            mapOf(
                Pair("codeid", adIdArr[0]),
                Pair("posid", getAdPlace(adLocation)),
            )
        )
        InterstitialAd.load(this, adIdArr[0], AdRequest.Builder().build(),
            InterstitialLoadCallback(CoroutineScope(Job() + Dispatchers.Main), adLocation) {
                // loading is cleared on every outcome before any fallback.
                state.loading = false
                // 开始加载广告，但是只有一条广告的情况下加载失败了不走后续流程
                if (it == AdLoadStatus.SUCCESS) {
                    callback.invoke(it)
                } else {
                    TagLogger.logTag("insert--------load--${adLocation}--")
                    // The fallback goes through preloadInsertAd with an empty callback, so the
                    // original callback is never called for later ids.
                    if (adIdArr.size > 1) {
                        adIdArr.removeAt(0)
                        preloadInsertAd(this@showInsertAd, adIdArr, adLocation)
                    }
                }
            })
    } else {
        // Already loaded, loading or no id: nothing to load
        callback.invoke(AdLoadStatus.SUCCESS)
    }
}

/**
 * Starts a load without waiting for its result by passing a no-op callback.
 */
fun preloadInsertAd(activity: Activity, adIds: ArrayList<String>, location: AdLocation) {
    activity.showInsertAd(adIds, location) {}
}

fun showLoadedInsertAd(
    activity: Activity,
    scope: CoroutineScope,
    location: AdLocation,
    loader: InterstitialAd?,
    adDismissed: (AdLocation) -> Unit,
    adShowed: (AdLocation) -> Unit
){
    // The content callback is attached before show, so show and dismiss events reach the given
    // lambdas; with a null loader neither lambda runs.
    if (loader != null) {
        val callback = InsertAdCallback(
            scope, position = location,
            onShowCallback = {
                adShowed(location)
            },
            onDismissedCallback = adDismissed
        )
        loader.fullScreenContentCallback = callback
    }
    loader?.show(activity)
}

// 广告展示逻辑
fun Activity.showInsertAdIfReady(
    scope: CoroutineScope,
    location: AdLocation,
    adDismissed: (AdLocation) -> Unit,
    showSuccess: (AdLocation) -> Unit,
    noExistAd: () -> Unit,
) {
     // Without window focus this returns without calling any of the callbacks.
     if (!hasWindowFocus()) return
    val state = getInsertAd(location)
    val s_l = AppState.adInfo.star_l


    // 间隔 s_l.inback_starp 秒展示一条（检查插屏展示冷却）
    if (location == AdLocation.INSERT_BACK && s_l.inback_starp > 0) {
        // Example: inback_starp 20 and a show 5 seconds ago gives 5000 < 20000, so noExistAd runs.
        if (System.currentTimeMillis() - state.lastShowTime < s_l.inback_starp * 1000) {
            noExistAd.invoke()
            return
        }
    }
    // 间隔 s_l.incon_starp 秒展示一条（检查插屏展示冷却）
    if (location == AdLocation.INSERT_CONNECT && s_l.incon_starp > 0) {
        if (System.currentTimeMillis() - state.lastShowTime < s_l.incon_starp * 1000) {
            noExistAd.invoke()
            return
        }
    }

    // The start location prefers a loaded global ad while mediaSource is empty, and uses its own
    // loader only otherwise.
    if (location == AdLocation.INSERT_START) {
        val globalState = getInsertAd(AdLocation.INSERT_GLOBAL)
        if (globalState.loader != null && AppState.mediaSource.isEmpty()) {
            // 全局插页展示冷却
            if (System.currentTimeMillis() - globalState.lastShowTime >= s_l.inspa_starp * 1000 && s_l.inspa_starp >= 0) {
                showLoadedInsertAd(this, scope, AdLocation.INSERT_GLOBAL, globalState.loader, adDismissed, showSuccess)
            } else {
                noExistAd.invoke()
            }
        } else {
            if (state.loader != null) {
                if (System.currentTimeMillis() - state.lastShowTime >= s_l.inload_starp * 1000 && s_l.inload_starp >= 0) {
                    showLoadedInsertAd(this, scope, location, state.loader, adDismissed, showSuccess)
                } else {
                    noExistAd.invoke()
                }
            } else {
                noExistAd.invoke()
            }
        }
        return
    }
    // Other locations without a loader of their own borrow the global ad under the same
    // mediaSource and interval rules.
    if (state.loader == null) {
        val globalState = getInsertAd(AdLocation.INSERT_GLOBAL)
        if (globalState.loader != null && AppState.mediaSource.isEmpty()) {
            // 全局插页展示冷却
            if (System.currentTimeMillis() - globalState.lastShowTime >= s_l.inspa_starp * 1000 && s_l.inspa_starp >= 0) {
                showLoadedInsertAd(this, scope, AdLocation.INSERT_GLOBAL, globalState.loader, adDismissed, showSuccess)
            } else {
                noExistAd.invoke()
            }
        } else {
            noExistAd.invoke()
        }
        return
    }

    // Every non-start location that has its own loader is timed by inload_starp here; back and
    // connect have also passed their own interval check above.
    if (System.currentTimeMillis() - state.lastShowTime >= s_l.inload_starp * 1000 && s_l.inload_starp >= 0) {
        showLoadedInsertAd(this, scope, location, state.loader, adDismissed, showSuccess)
    } else {
        noExistAd.invoke()
    }
}

// 上面的函数使用时，如果不需要监听回调的方法，可以使用下面的方法
fun showInsertAdSimple(
    activity: Activity,
    scope: CoroutineScope,
    location: AdLocation,
    adDismissed: (AdLocation) -> Unit,
    noExistAd: () -> Unit,
) {
    // A no-op show callback is passed, while the dismissed and missing-ad paths still report.
    activity.showInsertAdIfReady(scope, location, adDismissed, {}, noExistAd)
}
