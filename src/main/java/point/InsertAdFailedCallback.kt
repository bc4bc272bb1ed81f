package point

import com.welriro.fastproxy.selectPoint.SelectPointAct

/**
 * No back interstitial could be shown: the select screen closes.
 */
class InsertAdFailedCallback(private val act: SelectPointAct) : () -> Unit {
    /**
     * A failure ends like a close: the screen still finishes.
     */
    override fun invoke() {
        act.finishAfterTransition()
    }
}
