// Stand-in for an internal of Firebase measurement (not served), as NetUtils.getGoogleAppId calls it:
// `v2_2.a(context)` names the package whose resources hold the google_app_id string.
package x6

import android.content.Context

object v2_2 {
    @JvmStatic
    fun a(context: Context): String = context.packageName
}
