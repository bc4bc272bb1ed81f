/*
 * Turns an array of permission names into a request intent, and turns the returned grant codes
 * back into a map from name to granted. A caller can try getSynchronousResult first. An empty
 * array, or one whose permissions are all held already, gets an answer at once. Otherwise null
 * means the intent must be sent and parseResult reads the reply. createIntent and
 * getSynchronousResult both cast input to Array<String>, so any other input throws
 * ClassCastException.
 */
package activity.contract

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import java.io.Serializable

class RequestMultiplePermissions :
    ActivityResultContract<Array<String>, Map<String, Boolean>>() {

    override fun createIntent(context: ComponentActivity, input: Any?): Intent {
        return Intent(ACTION_REQUEST_PERMISSIONS)
            .putExtra(EXTRA_PERMISSIONS, input as Array<String>)
    }

    override fun parseResult(
        intent: Intent?,
        resultCode: Int
    ): Map<String, Boolean> {
        // A cancelled or failed request, or a missing reply intent, gives an empty map rather than
        // entries set to false.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return emptyMap()
        }
        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        val grantResults = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)

        if (grantResults == null || permissions == null) return emptyMap()

        // A code becomes true only when it equals PERMISSION_GRANTED, so codes [0, -1] give [true,
        // false].
        val result: MutableList<Boolean> = ArrayList(grantResults.size)
        for (grantResult in grantResults) {
            result.add(grantResult == PackageManager.PERMISSION_GRANTED)
        }
        // zip stops at the shorter list, so names without a matching code are dropped. A repeated
        // name keeps its last pairing.
        return permissions.toList().zip(result).toMap()
    }

    override fun getSynchronousResult(
        context: ComponentActivity,
        input: Any?
    ): SynchronousResult<Map<String, Boolean>>? {
        val input = input as Array<String>
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap<String, Boolean>() as Serializable)
        }
        if (input.all {
                ContextCompat.checkSelfPermission(
                    context,
                    it
                ) == PackageManager.PERMISSION_GRANTED
            }) {
            // Every requested name maps to true, so ["A", "B"] gives {A=true, B=true}.
            val result: Map<String, Boolean> = input.associateBy({ it }, { true })
            return SynchronousResult(result as Serializable)
        }
        return null
    }

    companion object {
        const val ACTION_REQUEST_PERMISSIONS: String =
            "androidx.activity.result.contract.action.REQUEST_PERMISSIONS"
        const val EXTRA_PERMISSIONS: String = "androidx.activity.result.contract.extra.PERMISSIONS"
        const val EXTRA_PERMISSION_GRANT_RESULTS: String =
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"
    }
}
