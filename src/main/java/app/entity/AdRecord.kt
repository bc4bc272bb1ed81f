package app.entity

import app.ads2.AdLocation
import com.google.android.gms.ads.AdView

/** Banner slot state (banner* keys). */
class AdRecord(location: AdLocation) : AdState(location) {
    /**
     * The loaded banner; null while none is held.
     */
    var adView: AdView? = null
}
