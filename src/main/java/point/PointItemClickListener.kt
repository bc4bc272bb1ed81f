package point

import android.view.View
import app.core.ProfileEvent
import com.welriro.fastproxy.selectPoint.SelectPointAct
import org.greenrobot.eventbus.EventBus

/**
 * A tap on a grid item: the main screen gets the item's profile, then this screen closes.
 */
class PointItemClickListener(private val act: SelectPointAct) : (View, Int) -> Unit {
    override fun invoke(view: View, position: Int) {
        // No model or an out-of-range position does nothing, and the screen stays open.
        val item = act.model?.points?.getOrNull(position) ?: return
        EventBus.getDefault().post(ProfileEvent(item.itemProfile))
        act.finishAfterTransition()
    }
}
