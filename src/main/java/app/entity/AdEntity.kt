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

    var dailyCount: Int get() = showCount; set(value) { showCount = value }
    var key: Int get() = showCount; set(value) { showCount = value }
    var failCount: Int get() = clickCount; set(value) { clickCount = value }
    var hourlyCount: Int get() = clickCount; set(value) { clickCount = value }
    var value: Int get() = clickCount; set(value) { clickCount = value }
    var loadedAt: Long get() = lastLoadTime; set(value) { lastLoadTime = value }
    var retryTime: Long get() = lastLoadTime; set(value) { lastLoadTime = value }
    var shownAt: Long get() = lastLoadTime; set(value) { lastLoadTime = value }
    var updatedAt: Long get() = dayStartTime; set(value) { dayStartTime = value }
    var lastShown: Long get() = dayStartTime; set(value) { dayStartTime = value }
}
