package activity.contract

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.a_2

class StartActivityForResult : ActivityResultContract<Intent, a_2>() {

    override fun createIntent(context: ComponentActivity, input: Any?): Intent {
        // The input is passed through as the intent and must be an Intent.
        return input as Intent
    }

    override fun parseResult(intent: Intent?, resultCode: Int): a_2 {
        // The result code is wrapped as is, without checking it.
        return a_2(intent, resultCode)
    }
}
