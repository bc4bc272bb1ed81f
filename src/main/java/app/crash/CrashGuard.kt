package app.crash

import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.InstrumentData
import java.util.Collections
import java.util.HashSet
import java.util.WeakHashMap

object CrashGuard {

    @JvmField
    var debugEnabled = false

    /**
     * Weak keys let a recorded target be garbage-collected once nothing else references it.
     */
    @JvmField
    val ignoredObjects: MutableSet<Any> =
        Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    @JvmStatic
    fun reportCrash(target: Any, throwable: Throwable?) {
        // Nothing is recorded or reported unless debugEnabled was set first.
        if (!debugEnabled) return

        ignoredObjects.add(target)

        val behaviors: Set<LoggingBehavior> = FacebookSdk.getLoggingBehaviors()
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            ExceptionAnalyzer.execute(throwable)
            InstrumentData.Builder.build(
                throwable,
                InstrumentData.Type.CrashShield
            ).save()
        }
    }

    @JvmStatic
    fun isIgnored(target: Any): Boolean {
        return ignoredObjects.contains(target)
    }
}
