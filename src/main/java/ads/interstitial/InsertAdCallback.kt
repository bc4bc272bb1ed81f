package ads.interstitial

import app.ads2.AdLocation
import app.ads2.getInsertAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Events of a shown interstitial: a show counts against the slot's caps and is saved, as the
 * banner and native twins do; a dismissal (or a failed show) hands the slot back to the caller.
 */
class InsertAdCallback(
    private val scope: CoroutineScope,
    private val position: AdLocation,
    private val onShowCallback: () -> Unit,
    private val onDismissedCallback: (AdLocation) -> Unit,
) : FullScreenContentCallback() {

    override fun onAdShowedFullScreenContent() {
        // The show counts against the slot's caps before the caller hears of it, and it is saved
        // with the new time.
        val state = getInsertAd(position)
        state.showCount++
        state.lastShowTime = System.currentTimeMillis()
        state.isShown = true
        AdHelpers.cacheAd(state, position)
        onShowCallback()
    }

    override fun onAdDismissedFullScreenContent() {
        // The caller's callback runs on the main thread through scope; if scope is cancelled it
        // never runs.
        scope.launch(Dispatchers.Main) { onDismissedCallback(position) }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // Dropping the loader makes isLoaded false, so the ad that failed is not offered again.
        getInsertAd(position).loader = null
        scope.launch(Dispatchers.Main) { onDismissedCallback(position) }
    }

    override fun onAdClicked() {
        val state = getInsertAd(position)
        // A click counts against the slot's click cap and is saved at once.
        state.clickCount++
        AdHelpers.cacheAd(state, position)
    }
}
