/*
 * Loads and displays native ads for two screen locations, keeping per-location state in AdCache.
 * loadNativeAd checks the daily limit, the remote star_l settings and availability, and expires
 * stale state. It then requests an ad using the first id and moves down the id list after each
 * failure. showNativeAd throttles by the configured interval, inflates one of two layouts
 * depending on AppState.mediaSource, binds the ad's assets and marks it shown, so the next
 * loadNativeAd call discards it and fetches a new one. saveCache persists counters and timestamps
 * after each show and each click.
 */
package app.ads2

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import app.ads.AdAvailability
import app.ads.AdCache
import app.ads.GsonHolder
import app.ads.PrefsStore
import app.ads.TagLogger
import app.callback.NativeAdCallback
import app.core.AdImpressionEvent
import org.greenrobot.eventbus.EventBus
import app.core.AppState
import app.entity.AdEntity
import app.entity.NativeCAd
import app.ui.binding.NativeAdBannerBinding
import app.ui.binding.NativeAdLayoutBinding
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.welriro.fastproxy.R
import kotlin.jvm.internal.Ref

/**
 * Any location other than NATIVE_RESULT shares the NATIVE_MAIN state. The unchecked cast throws if
 * the entry is missing or is not a NativeCAd.
 */
private fun getCachedAd(
    adLocation: AdLocation
): NativeCAd {
    val key = when(adLocation) {
        AdLocation.NATIVE_MAIN -> "nativeMainAd"
        AdLocation.NATIVE_RESULT -> "nativeResultAd"
        else -> "nativeMainAd" // Default fallback
    }
    return AdCache.adStates[key] as NativeCAd
}

fun Activity.loadNativeAd(
    adIds: ArrayList<String>,
    adLocation: AdLocation
) {
    // State is restored before any checks, so the counters and timestamps below reflect what
    // saveCache last stored.
    AdCache.restoreAdStates()

    if (!AdAvailability.isWithinDailyLimit()){
        return
    }

    val adState = getCachedAd(adLocation)

    val starLevelConfig = AppState.adInfo.star_l

    // A star_l value of -1 switches the location off entirely. showNativeAd only throttles on
    // values above 0.
    if (adLocation == AdLocation.NATIVE_MAIN && starLevelConfig.nahome_starp == -1){
        return
    }

    if (adLocation == AdLocation.NATIVE_RESULT && starLevelConfig.najieguo_starp == -1){
        return
    }

    if (adLocation == AdLocation.NATIVE_MAIN && !AdAvailability.isNativeMainAdAvailable()){
        return
    }

    if (adLocation == AdLocation.NATIVE_RESULT && !AdAvailability.isNativeResultAdAvailable()){
        return
    }

    // The method works on a copy, so dropping failed ids in onAdFailedToLoad never changes the
    // caller's list.
    val localAdIds = arrayListOf<String>()
    localAdIds.addAll(adIds)

    // 校验缓存是否超过24小时
    val currentTime = System.currentTimeMillis()
    // After more than 24 hours from the first recorded show, counters reset. A dayStartTime of 0
    // means no day has started, so nothing is reset; saveCache stamps it on the next save.
    if (currentTime - adState.dayStartTime > 24 * 60 * 60 * 1000 && adState.dayStartTime != 0L) {
        // Example: if dayStartTime was stamped at T, a call at T + 86,400,001 ms clears the show
        // and click counters and both load timestamps.
        adState.showCount = 0
        adState.clickCount = 0
        adState.lastLoadTime = 0
        adState.dayStartTime = 0 // 重置哪一天开始展示
        adState.startLoadTime = 0 // 开始重新加载的时间
    }

    //原生超过50分钟自动重新加载
    val currentTime1 = System.currentTimeMillis()
    // Example: with lastLoadTime at T, a call at T + 3,000,001 ms (just over 50 minutes) drops the
    // cached ad and allows a fresh request.
    if (currentTime1 - adState.lastLoadTime > 50 * 60 * 1000 && adState.lastLoadTime != 0L) {
        adState.loading = false
        adState.nativeAd = null
        adState.lastLoadTime = 0
        adState.startLoadTime = 0
    }

    // An ad that has been displayed is never reused, so the next load always replaces it.
    if (adState.isShown){
        adState.nativeAd = null
        adState.loading = false
        adState.isShown = false
        adState.startLoadTime = 0
    }

    TagLogger.logTag("native------loadStatus--${adState.loading}---ad--${adState.nativeAd == null}->${adLocation}")

    //初次加载和基于原生重新加载策略
    if (adState.nativeAd == null && !adState.loading && localAdIds.size > 0) {
        TagLogger.logTag("native---------startLoad--->${adLocation}")
        // The chosen id is kept on the state so the load events and the click handler report the
        // id actually requested.
        adState.adId = localAdIds[0]

        adState.startLoadTime = System.currentTimeMillis()

        val params = arrayOf(
            Pair("codeid", adState.adId),
            Pair("posid", getAdPlace(adLocation)),
        )

        launchEvent("star_load",  mapOf(*params))

        // The flag is set before the request, so a second call made while this request is pending
        // skips loading for the same location.
        adState.loading = true
        // The holder is the apply receiver, so NativeAdCallback gets the holder itself, whose
        // element becomes the AdLoader once it is built.
        Ref.ObjectRef<AdLoader>().apply {
            element = AdLoader.Builder(
                this@loadNativeAd,
                localAdIds[0]
            )
                .forNativeAd(NativeAdCallback(
                    this,
                    adState,
                    adLocation
                ))
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build()
                )
                .withAdListener(object : AdListener() {

                    // This listener does not store the ad. It only clears the loading flag and
                    // reports the elapsed time since startLoadTime.
                    override fun onAdLoaded() {
                        adState.loading = false
                        TagLogger.logTag("native------load--${adLocation}--")

                        val params = arrayOf(
                            Pair("codeid", adState.adId),
                            Pair("posid", getAdPlace(adLocation)),
                            Pair("loadtime", System.currentTimeMillis() - adState.startLoadTime)
                        )

                        launchEvent("star_load_suc", mapOf(*params))

                    }
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        adState.nativeAd = null
                        adState.loading = false
                        TagLogger.logTag("native------load--${adLocation}--")

                        val params = arrayOf(
                            Pair("codeid", adState.adId),
                            Pair("posid", getAdPlace(adLocation)),
                            Pair("loadfail", System.currentTimeMillis() - adState.startLoadTime),
                            Pair("failcode", error.code)
                        )

                        launchEvent("star_load_fail", mapOf(*params))

                        // This forms a waterfall. With ids [a, b, c], a failure on a retries with
                        // [b, c], then with [c], and a failure on c stops. The recursive call
                        // repeats every gate above, which still pass because loading is false and
                        // nativeAd is null.
                        if (localAdIds.size > 1) {
                            localAdIds.removeAt(0)
                            this@loadNativeAd.loadNativeAd(localAdIds, adLocation)
                        }
                    }

                    // Impressions are left empty here; show counting happens in showNativeAd.
                    override fun onAdImpression() {}

                    // A click counts toward clickCount and drops the ad, so the next load requests
                    // a new one.
                    override fun onAdClicked() {
                        adState.clickCount++
                        adState.nativeAd = null
                        TagLogger.logTag("native------click--${adLocation}--")
                        // The updated click count is saved before the event is posted.
                        saveCache(adState, adLocation)
                        EventBus.getDefault().post(AdImpressionEvent(adLocation))
                    }
                })
                .build()
            element.loadAd(AdRequest.Builder().build())
        }
    }
}

/**
 * Only the show count, click count, lastLoadTime and dayStartTime are persisted; lastShowTime and
 * the ad object are not. The first save after a reset also stamps dayStartTime on the live state,
 * which starts the 24-hour window checked in loadNativeAd.
 */
private fun saveCache(adState: NativeCAd, adLocation: AdLocation) {
    val adEntity = AdEntity().apply {
        this.showCount = adState.showCount
        this.clickCount = adState.clickCount
        this.lastLoadTime = adState.lastLoadTime
        if (adState.dayStartTime == 0L){
            adState.dayStartTime = System.currentTimeMillis()
        }
        this.dayStartTime = adState.dayStartTime

    }

    // The key mapping must match getCachedAd, otherwise restoreAdStates would read a different
    // entry from the one written here.
    val key = when (adLocation){
        AdLocation.NATIVE_RESULT ->{
            "nativeResultAd"
        }
        AdLocation.NATIVE_MAIN ->{
            "nativeMainAd"
        }
        else -> {
            "nativeMainAd"
        }
    }

    PrefsStore.instance.putString(
        key,
       GsonHolder.instance.gson.toJson(adEntity)
    )
}

/**
 * Shows the cached ad for the location in rlNative, but only when an ad is ready and the location
 * is not throttled.
 */
fun Activity.showNativeAd(
    rlNative: FrameLayout,
    adLocation: AdLocation
) {
    // The method needs window focus and an empty container; a container that already has a child
    // is never filled twice.
    if (!hasWindowFocus() || rlNative.childCount != 0) {
        return
    }

    val adState = getCachedAd(adLocation)

    // Example: with nahome_starp = 30 and the last main-screen show 20 seconds ago, 20,000 <
    // 30,000, so the method returns without showing.
    val starLevelConfig = AppState.adInfo.star_l

    // 原生广告展示频率控制
    if (
        (adLocation == AdLocation.NATIVE_MAIN && starLevelConfig.nahome_starp > 0 &&
                (System.currentTimeMillis() - adState.lastShowTime <
                        starLevelConfig.nahome_starp * 1000)
        ) ||
        (adLocation == AdLocation.NATIVE_RESULT && starLevelConfig.najieguo_starp > 0 &&
                (System.currentTimeMillis() - adState.lastShowTime <
                        starLevelConfig.najieguo_starp * 1000)
        )
    ) {
        return
    }

    val ad = adState.nativeAd
    if (ad == null) return

    // When the media source is empty the t_b layout is used; otherwise the l_r layout is used.
    // Both layouts expose the same set of views.
    val noMediaSource = AppState.mediaSource.isEmpty()

    val rootView: View
    val nativeAdView: NativeAdView
    val description: TextView
    val cta: AppCompatButton
    val iconImg: AppCompatImageView
    val title: TextView
    val mediaView: MediaView

    if (!noMediaSource){
        val binding: NativeAdLayoutBinding = DataBindingUtil.inflate(layoutInflater, R.layout.include_native_ad_l_r, null, false)
        rootView = binding.root
        nativeAdView = binding.nativeAdView
        description = binding.bodyText
        cta = binding.callToActionButton
        iconImg = binding.iconImage
        title = binding.headlineText
        mediaView = binding.mediaView
    }else{
        val binding: NativeAdBannerBinding = DataBindingUtil.inflate(layoutInflater, R.layout.include_native_ad_t_b, null, false)
        rootView = binding.root
        nativeAdView = binding.nativeAdView
        description = binding.bodyText
        cta = binding.callToActionButton
        iconImg = binding.iconImage
        title = binding.headlineText
        mediaView = binding.mediaView
    }

    // Set up view bindings
    nativeAdView.headlineView = title
    // The asset views are registered on the NativeAdView before setNativeAd, so the SDK can link
    // them to the ad.
    nativeAdView.callToActionView = cta
    nativeAdView.iconView = iconImg
    nativeAdView.bodyView = description
    nativeAdView.setMediaView(mediaView)
    nativeAdView.setNativeAd(ad)

    // Update UI elements with ad content
    description.text = ad.body

    // A missing headline or call to action keeps its space (INVISIBLE), while a missing icon
    // collapses its space (GONE).
    if (ad.headline == null) {
        title.visibility = View.INVISIBLE
    } else {
        title.visibility = View.VISIBLE
        title.text = ad.headline
    }
    if (ad.callToAction == null) {
        cta.visibility = View.INVISIBLE
    } else {
        cta.visibility = View.VISIBLE
        cta.text = ad.callToAction
    }
    if (ad.icon == null) {
        iconImg.visibility = View.GONE
    } else {
        iconImg.setImageDrawable(ad.icon?.drawable)
        iconImg.visibility = View.VISIBLE
    }


    // The view at index 0 of the container's parent is hidden before the ad view is added.
    if (rlNative.parent != null && rlNative.parent is ViewGroup) {
        val parent = rlNative.parent as ViewGroup
        val firstChild = parent.getChildAt(0)
        firstChild?.visibility = View.GONE
    }
    rlNative.removeAllViews()
    rlNative.addView(rootView)

    // The paid-event listener is attached only after the ad is on screen.
    ad.setOnPaidEventListener(NativeAdLoadListener(adState, adLocation))

    // The count and time feed the daily reset and the show interval check, and the isShown flag
    // makes the next loadNativeAd call discard this ad.
    adState.showCount++
    adState.lastShowTime = System.currentTimeMillis()
    adState.isShown = true
    TagLogger.logTag("native------show--${adLocation}--")

    //保存缓存
    saveCache(adState, adLocation)
}
