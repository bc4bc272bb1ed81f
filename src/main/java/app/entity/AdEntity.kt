package app.entity

/**
 * Saved ad counters (one JSON per slot key in PrefsStore).
 */
open class AdEntity {
    var showCount: Int = 0
    var clickCount: Int = 0
    var lastLoadTime: Long = 0
    /**
     * 0 means no day has started; the first save stamps it.
     */
    var dayStartTime: Long = 0
}
