package app.entity

/**
 * Saved ad counters (one JSON per slot key in PrefsStore). One backing field per concept; the
 * other spellings the callers use are aliases, so Gson writes and reads the same four keys.
 */
open class AdEntity {
    var showCount: Int = 0
    var clickCount: Int = 0
    var lastLoadTime: Long = 0
    var dayStartTime: Long = 0

    var dailyCount: Int get() = showCount; set(v) { showCount = v }
    var key: Int get() = showCount; set(v) { showCount = v }
    var failCount: Int get() = clickCount; set(v) { clickCount = v }
    var hourlyCount: Int get() = clickCount; set(v) { clickCount = v }
    var value: Int get() = clickCount; set(v) { clickCount = v }
    var loadedAt: Long get() = lastLoadTime; set(v) { lastLoadTime = v }
    var retryTime: Long get() = lastLoadTime; set(v) { lastLoadTime = v }
    var shownAt: Long get() = lastLoadTime; set(v) { lastLoadTime = v }
    var updatedAt: Long get() = dayStartTime; set(v) { dayStartTime = v }
    var lastShown: Long get() = dayStartTime; set(v) { dayStartTime = v }
}
