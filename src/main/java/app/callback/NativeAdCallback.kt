package app.callback

import app.ads2.AdLocation
import app.core.AdRequestEvent
import app.entity.NativeCAd
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAd
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

/**
 * Keeps a loaded native ad in its slot (lastLoadTime drives the 50-minute expiry) and tells the
 * screens that an ad is ready for that location.
 */
class NativeAdCallback(
    private val loader: Ref.ObjectRef<AdLoader>,
    private val adState: NativeCAd,
    private val adLocation: AdLocation,
) : NativeAd.OnNativeAdLoadedListener {

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        adState.nativeAd = nativeAd
        // Stamped together with the ad, so the expiry counts from this load.
        adState.lastLoadTime = System.currentTimeMillis()
        // Posted after the slot is filled, so a receiver reading the slot finds the ad.
        EventBus.getDefault().post(AdRequestEvent(adLocation))
    }
}
