package point

import android.view.View
import app.core.ProfileEvent
import com.welriro.fastproxy.selectPoint.SelectPointAct
import org.greenrobot.eventbus.EventBus

/**
 * A tap on the "best" row: the main screen gets the profile that row shows, then this screen closes.
 */
class PointClickListener(private val act: SelectPointAct) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Posted before finishing, so the profile goes out while this screen is still alive.
        EventBus.getDefault().post(ProfileEvent(act.selectedProfile))
        act.finishAfterTransition()
    }
}
