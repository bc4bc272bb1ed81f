package com.welriro.fastproxy.start

import app.ads.AdCache
import app.ads.model.BannerAd
import app.ads.model.InsertAd
import app.ads2.AdLoadStatus
import app.ads2.AdLocation
import app.ads2.BannerAds
import app.ads2.InsertAds
import app.ads2.NativeAdUtils
import app.core.AppState
import com.google.android.gms.internal.measurement.s9_2
import com.welriro.fastproxy.model.CoroutineModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.internal.k_2

class StartModel : CoroutineModel() {

    /**
     * This scope is separate from viewModelScope, so clearing the model does not cancel it.
     */
    val scope = CoroutineScope(s9_2.b().q(k_2.a))
    var insertAd: InsertAd? = null


    fun showAds(activity: StartAct) {
        // For "ba", a banner is preloaded only if none is cached. For "na", a native ad loads on
        // every call. Any other type loads neither.
        if (AppState.adInfo.nahome_starp.type == "ba") {
            // The cache entry must exist and be a BannerAd, or the cast throws.
            if ((AdCache.adStates["bannerMainAd"] as BannerAd).ad == null) {
                BannerAds.preloadBannerAd(
                    activity,
                    AppState.trackedEvents,
                    AdLocation.BANNER_MAIN)
            }

        } else if (AppState.adInfo.nahome_starp.type == "na") {
            NativeAdUtils.loadNativeAd(
                activity,
                AppState.trackedEvents,
                AdLocation.NATIVE_MAIN
            )
        }

        // The same rule applies here: the entry must exist and be an InsertAd.
        insertAd = AdCache.adStates["insertAd"] as InsertAd
        AppState.adInfo.inback_starp.isEmpty()
        // showInsertAd is called only when the cached entry holds no ad.
        if (insertAd?.ad == null) {
            InsertAds.showInsertAd(
                activity,
                AppState.pendingEvents,
                AdLocation.INSERT_START
            ) { status: AdLoadStatus ->
                this::class.java
            }
        }
    }

    val items = ArrayList<Map<String, Any>>()
    /**
     * StartAct.onResume resets these three fields.
     */
    var pendingCount = 0
    var startTime = 0L
    var delayMillis = 250L
}
