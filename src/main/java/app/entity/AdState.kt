package app.entity

import app.ads2.AdLocation

/** In-memory state of one ad slot (AdCache.adStates): the saved counters plus the load state. */
open class AdState(val location: AdLocation) : AdEntity() {
    var adId: String = ""
    var startLoadTime: Long = 0
    var lastShowTime: Long = 0
    var loading: Boolean = false
    var pendingReset: Boolean = false

    var codeId: String get() = adId; set(value) { adId = value }
    var loadStartTime: Long get() = startLoadTime; set(value) { startLoadTime = value }
    var requestTime: Long get() = startLoadTime; set(value) { startLoadTime = value }
    var isLoading: Boolean get() = loading; @JvmName("setIsLoading") set(value) { loading = value }
    var isShown: Boolean get() = pendingReset; set(value) { pendingReset = value }
}
