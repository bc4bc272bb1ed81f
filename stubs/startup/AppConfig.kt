// Stand-in for the shadowsocks VPN core's init (not served): keeps the application and the activity the VPN
// notification would open.
package startup

import android.app.Application
import kotlin.reflect.KClass

object AppConfig {
    var app: Application? = null
        private set
    var launchActivity: KClass<*>? = null
        private set

    fun setLaunchActivity(app: Application, launchActivity: KClass<*>) {
        this.app = app
        this.launchActivity = launchActivity
    }
}
