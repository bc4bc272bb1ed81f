// Stand-in for the shadowsocks VPN core's init (not served): takes the application and the activity the VPN
// notification would open; no notification is shown here, so neither is kept.
package startup

import android.app.Application
import kotlin.reflect.KClass

object AppConfig {
    fun setLaunchActivity(app: Application, launchActivity: KClass<*>) {}
}
