package point

import app.ads2.AdLocation
import com.welriro.fastproxy.selectPoint.SelectPointAct

/**
 * The back interstitial was closed: the select screen closes.
 */
class InsertAdClosedCallback(private val act: SelectPointAct) : (AdLocation) -> Unit {
    /**
     * The location is ignored: any closed ad closes the screen.
     */
    override fun invoke(location: AdLocation) {
        act.finishAfterTransition()
    }
}
