package app.entity

import app.ads2.AdLocation
import com.google.android.gms.ads.interstitial.InterstitialAd

/** Interstitial slot state (insert* keys). */
class CachedAd(location: AdLocation) : AdState(location) {
    var loader: InterstitialAd? = null
    var ad: InterstitialAd? get() = loader; set(value) { loader = value }
    val isLoaded: Boolean get() = loader != null
}

typealias InsertAd = CachedAd
