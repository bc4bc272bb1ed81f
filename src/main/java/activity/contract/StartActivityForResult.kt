/*
 * Passes the caller's Intent through unchanged and wraps the reply's code and intent in an
 * ActivityResult without checking them.
 */
package activity.contract

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult

class StartActivityForResult : ActivityResultContract<Intent, ActivityResult>() {

    override fun createIntent(context: ComponentActivity, input: Any?): Intent {
        // Input must already be an Intent, or the cast throws.
        return input as Intent
    }

    override fun parseResult(intent: Intent?, resultCode: Int): ActivityResult {
        return ActivityResult(resultCode, intent)
    }
}
