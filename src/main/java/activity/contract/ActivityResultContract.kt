package activity.contract

import android.content.Intent
import androidx.activity.ComponentActivity
import java.io.Serializable

public abstract class ActivityResultContract<I, O> {
    /**
     * input arrives untyped. Each subclass casts it to its own input type and throws on a
     * mismatch.
     */
    public abstract fun createIntent(
        context: ComponentActivity,
        input: Any?,
    ): Intent

    /**
     * Converts the returned intent and result code to [O].
     */
    public abstract fun parseResult(intent: Intent?, resultCode: Int): O

    /**
     * An optional method to provide a synchronous result for a result contract.
     *
     * @param context Context required to start the activity
     * @param input Input required to create the result
     *
     * @return a [SynchronousResult] object holding the result of the contract, or null otherwise.
     */
    public open fun getSynchronousResult(
        context: ComponentActivity,
        input: Any?
    ): SynchronousResult<O>? {
        // Null means no result is available without launching the intent.
        return null
    }

    /**
     * The cast is unchecked, so a wrong T only fails where value is used.
     */
    public class SynchronousResult<T> constructor(value: Serializable) {
        @Suppress("UNCHECKED_CAST")
        public val value: T = value as T
    }
}
