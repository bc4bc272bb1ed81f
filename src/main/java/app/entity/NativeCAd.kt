package app.entity

import app.ads2.AdLocation
import com.google.android.gms.ads.nativead.NativeAd

/** Native slot state (native* keys). */
class NativeCAd(location: AdLocation) : AdState(location) {
    /**
     * Set by NativeAdCallback on load; null while none is held.
     */
    var nativeAd: NativeAd? = null
}
