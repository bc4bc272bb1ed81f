/*
 * Groups unrelated static helpers in the companion: an HTTP method check, a recursive walk that
 * puts one lazily loaded asset font on each TextView under a view, and typed reads and writes of
 * Bundle values. Through construct, the class itself gives Gson a fresh LinkedTreeMap on each
 * call.
 */
package app.ads

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.gson.internal.LinkedTreeMap
import com.google.gson.internal.ObjectConstructor

/**
 * Serves as an object constructor; its one interface method stands alone and shares no state
 * with the companion.
 */
class TypefaceBundleHelper : ObjectConstructor<Any> {

    companion object {

        @JvmField
        var customTypeface: Typeface? = null

        @JvmStatic
        fun isWriteMethod(method: String): Boolean {
            // The comparison is exact and case-sensitive, so "POST" and also "get" return true;
            // only "GET" and "HEAD" return false.
            return method != "GET" && method != "HEAD"
        }

        @JvmStatic
        fun applyCustomFont(root: View?) {
            if (root == null) {
                return
            }
            if (root is TextView) {
                // Keeps the view's current style, such as bold or italic, so the shared font is
                // applied with the same style; NORMAL is used when the view has no typeface.
                val typefaceStyle =
                    if (root.typeface != null) root.typeface.style else Typeface.NORMAL

                if (TextUtils.isEmpty("Copperplate.ttc")) {
                    root.setTypeface(Typeface.defaultFromStyle(typefaceStyle))
                } else {
                    val context: Context = root.context
                    // The font is loaded once and shared by all text views
                    if (customTypeface == null) {
                        // The check is repeated inside the lock on the Typeface class so that two
                        // threads arriving together load the asset only once.
                        synchronized(Typeface::class.java) {
                            if (customTypeface == null) {
                                // If the asset fails to load, the field stays null and the next
                                // call tries again.
                                customTypeface = try {
                                    Typeface.createFromAsset(context.assets, "Copperplate.ttc")
                                } catch (e: Exception) {
                                    null
                                } finally {
                                    Typeface.defaultFromStyle(Typeface.NORMAL)
                                }
                            }
                        }
                    }

                    root.setTypeface(customTypeface, typefaceStyle)
                }
            } else if (root is ViewGroup) {
                val vg = root
                // Recurses depth-first into each child; views that are neither TextView nor
                // ViewGroup are left as they are.
                for (i in 0 until vg.childCount) {
                    applyCustomFont(vg.getChildAt(i))
                }
            }
        }

        @JvmStatic
        fun getBundleValue(
            bundle: Bundle,
            key: String?,
            classType: Class<*>, defaultValue: Any?,
        ): Any? {
            val obj: Any? = bundle.get(key)
            // A missing key or a stored null returns defaultValue without any type check.
            if (obj == null) {
                return defaultValue
            }
            // Subclasses pass: a stored Long satisfies Number. A stored String read as Long throws
            // with the message below.
            if (!classType.isAssignableFrom(obj.javaClass)) {
                throw IllegalStateException(
                    String.format(
                        "Invalid conditional user property field type. '%s' expected [%s] but was [%s]",
                        key,
                        classType.canonicalName,
                        obj.javaClass.canonicalName
                    )
                )
            }
            return obj
        }

        @JvmStatic
        fun putBundleValue(bundle: Bundle, value: Any) {
            // Always writes under the key "value", replacing any earlier entry. Any type other
            // than Double or Long, such as Int 5, is stored as the string "5".
            if (value is Double) {
                bundle.putDouble("value", value)
            } else if (value is Long) {
                bundle.putLong("value", value)
            } else {
                bundle.putString("value", value.toString())
            }
        }

        @JvmField
        val sharedInstance = TypefaceBundleHelper()
        @JvmField
        val altInstance = TypefaceBundleHelper()
    }

    /**
     * Returns a new, empty, insertion-ordered map on each call, so no instance ever shares one.
     */
    override fun construct(): Any = LinkedTreeMap<Any, Any>()
}
