package app.ads2

/** A load-result callback that ignores the result (same as preloadInsertAd's no-op). */
object IgnoreAdResult : (AdLoadStatus) -> Unit {
    /**
     * Does nothing, for callers that need a load callback but no answer.
     */
    override fun invoke(status: AdLoadStatus) {}
}
