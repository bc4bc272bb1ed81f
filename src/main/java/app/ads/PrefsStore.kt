/*
 * Reads and writes strings in the private SharedPreferences file "SpConfig", which is opened once
 * when the shared instance is created.
 */
package app.ads

import android.content.Context
import android.content.SharedPreferences

import com.welriro.fastproxy.base.MyApplication

class PrefsStore {

    companion object {
        @JvmField
        val instance = PrefsStore()
    }

    @JvmField
    val prefs: SharedPreferences = MyApplication.mApplication.getSharedPreferences(
        "SpConfig",
        Context.MODE_PRIVATE
    )

    fun getString(key: String, def: String?): String? = prefs.getString(key, def)

    fun putString(key: String, value: String) {
        // apply() writes to disk asynchronously, but a getString that follows already sees the new
        // value.
        prefs.edit().putString(key, value).apply()
    }
}
