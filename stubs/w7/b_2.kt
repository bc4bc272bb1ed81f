// Stand-in for Material Components' theme-attribute resolver (not a dependency of this build; only pasted code no job reaches calls it), under the obfuscated name
// AdHelpers calls: `a` resolves an attribute of the context's theme or gives null, `c` resolves it or
// throws, naming the component that needs it.
package w7

import android.content.Context
import android.util.TypedValue

object b_2 {
    @JvmStatic
    fun a(context: Context, attr: Int): TypedValue? {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value else null
    }

    @JvmStatic
    fun c(attr: Int, context: Context, component: String?): TypedValue =
        a(context, attr) ?: throw IllegalArgumentException("$component requires a value for the attribute $attr in the app theme")
}
