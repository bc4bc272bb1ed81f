package com.welriro.fastproxy.start

import app.ads.AdCache
import app.entity.AdRecord
import app.entity.CachedAd
import app.ads2.AdLoadStatus
import app.ads2.AdLocation
import app.ads2.loadNativeAd
import app.ads2.preloadBannerAd
import app.ads2.showInsertAd
import app.core.AppState
import com.welriro.fastproxy.model.CoroutineModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class StartModel : CoroutineModel() {

    /**
     * This scope is separate from viewModelScope, so clearing the model does not cancel it.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    var insertAd: CachedAd? = null


    fun showAds(activity: StartAct) {
        // For "ba", a banner is preloaded only if none is cached. For "na", a native ad loads on
        // every call. Any other type loads neither.
        if (AppState.adInfo.nahome_starp.type == "ba") {
            // The cache entry must exist and be an AdRecord, or the cast throws.
            if ((AdCache.adStates["bannerMainAd"] as AdRecord).adView == null) {
                activity.preloadBannerAd(
                    AppState.homeAdIds,
                    AdLocation.BANNER_MAIN)
            }

        } else if (AppState.adInfo.nahome_starp.type == "na") {
            activity.loadNativeAd(
                AppState.homeAdIds,
                AdLocation.NATIVE_MAIN
            )
        }

        // The same rule applies here: the entry must exist and be a CachedAd.
        insertAd = AdCache.adStates["insertAd"] as CachedAd
        AppState.adInfo.inback_starp.isEmpty()
        // showInsertAd is called only when the cached entry holds no ad.
        if (insertAd?.loader == null) {
            activity.showInsertAd(
                AppState.startAdIds,
                AdLocation.INSERT_START
            ) { status: AdLoadStatus ->
                this::class.java
            }
        }
    }

    /**
     * Remote config has not answered within 20 s: go on with the ad ids already applied.
     */
    fun onInitTimeout(activity: StartAct) {
        showAds(activity)
    }

    val eventList = ArrayList<Map<String, Any>>()
    /**
     * StartAct.onResume resets these three fields.
     */
    var progress = 0
    var elapsed = 0L
    var interval = 250L
}
