package app.crash

import com.google.android.gms.internal.ads.dh
import d3.g0_2
import d3.p0_2
import d3.q
import t3.b_2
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

        val behaviors: HashSet<g0_2> = q.a_5
        if (p0_2.c()) {
            dh.c(throwable)
            b_2(
                throwable,
                b_2.a_2.CrashShield
            ).b()
        }
    }

    @JvmStatic
    fun isIgnored(target: Any): Boolean {
        return ignoredObjects.contains(target)
    }
}
