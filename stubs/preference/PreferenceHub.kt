// Stand-in for the shadowsocks VPN core's public preference store (not served): keeps values and tells the
// subscribed listeners which key changed.
package preference

class PreferenceHub {
    private val values = HashMap<String, String?>()
    private val listeners = LinkedHashSet<PreferenceListener>()

    fun putString(key: String, value: String?) {
        values[key] = value
        listeners.toList().forEach { it.onPreferenceChanged(this, key) }
    }

    fun subscribePreference(listener: PreferenceListener) { listeners.add(listener) }

    fun unsubscribePreference(listener: PreferenceListener) { listeners.remove(listener) }

    companion object {
        private val instance = PreferenceHub()
        fun get() = instance
    }
}
