/*
 * Interstitial slot state whose ad is held in loader, so isLoaded just means loader is non-null.
 */
package app.entity

import app.ads2.AdLocation
import com.google.android.gms.ads.interstitial.InterstitialAd

/** Interstitial slot state (insert* keys). */
class CachedAd(location: AdLocation) : AdState(location) {
    var loader: InterstitialAd? = null
    val isLoaded: Boolean get() = loader != null
}
