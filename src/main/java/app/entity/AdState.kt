package app.entity

import app.ads2.AdLocation

/** In-memory state of one ad slot (AdCache.adStates): the saved counters plus the load state. */
open class AdState(val location: AdLocation) : AdEntity() {
    var adId: String = ""
    var startLoadTime: Long = 0
    var lastShowTime: Long = 0
    var loading: Boolean = false
    var pendingReset: Boolean = false

    var codeId: String get() = adId; set(v) { adId = v }
    var loadStartTime: Long get() = startLoadTime; set(v) { startLoadTime = v }
    var requestTime: Long get() = startLoadTime; set(v) { startLoadTime = v }
    var isLoading: Boolean get() = loading; @JvmName("setIsLoading") set(v) { loading = v }
    var isShown: Boolean get() = pendingReset; set(v) { pendingReset = v }
}
