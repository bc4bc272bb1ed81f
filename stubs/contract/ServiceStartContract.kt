// Stand-in for the shadowsocks VPN core's start contract (not served): asks for the VPN permission through
// VpnService.prepare, then starts the stand-in VPN (vpn.VpnManager). The result is true when the VPN was started.
package contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.activity.result.contract.ActivityResultContract
import vpn.VpnManager

class ServiceStartContract : ActivityResultContract<Void?, Boolean>() {
    private var permissionIntent: Intent? = null

    override fun getSynchronousResult(context: Context, input: Void?): SynchronousResult<Boolean>? {
        permissionIntent = VpnService.prepare(context)
        if (permissionIntent != null) return null
        VpnManager.start(context)
        return SynchronousResult(true)
    }

    override fun createIntent(context: Context, input: Void?): Intent =
        permissionIntent ?: VpnService.prepare(context) ?: Intent()

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        if (resultCode != Activity.RESULT_OK) return false
        VpnManager.start()
        return true
    }
}
