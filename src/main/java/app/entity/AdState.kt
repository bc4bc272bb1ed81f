package app.entity

import app.ads2.AdLocation

/** In-memory state of one ad slot (AdCache.adStates): the saved counters plus the load state. */
open class AdState(val location: AdLocation) : AdEntity() {
    /**
     * Carried by the slot's paid-event upload; empty by default.
     */
    var adId: String = ""
    var startLoadTime: Long = 0
    var lastShowTime: Long = 0
    var loading: Boolean = false
    var isShown: Boolean = false
}
