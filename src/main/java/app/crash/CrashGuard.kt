/*
 * Records objects reported as crashing and, while the Facebook SDK's automatic app-event logging
 * is on, passes the throwable to ExceptionAnalyzer and saves it as a CrashShield InstrumentData
 * record; isCrashing answers from the same set.
 */
package app.crash

import com.facebook.FacebookSdk
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.InstrumentData
import java.util.Collections
import java.util.HashSet
import java.util.WeakHashMap

object CrashGuard {

    @JvmField
    var enabled = false

    /**
     * Weak keys let a target drop out once it is garbage collected.
     */
    @JvmField
    val crashingObjects: MutableSet<Any> =
        Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    @JvmStatic
    fun reportCrash(target: Any, throwable: Throwable?) {
        // Nothing is recorded or reported unless enabled was set first.
        if (!enabled) return

        crashingObjects.add(target)

        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            ExceptionAnalyzer.execute(throwable)
            InstrumentData.Builder.build(
                throwable,
                InstrumentData.Type.CrashShield
            ).save()
        }
    }

    @JvmStatic
    fun isCrashing(target: Any): Boolean {
        return crashingObjects.contains(target)
    }
}
