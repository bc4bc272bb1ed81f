// Stand-in for the shadowsocks VPN core's public preference store (not served): the app only unsubscribes its
// listener, and nothing here changes a preference.
package preference

class PreferenceHub {
    fun unsubscribePreference(listener: PreferenceListener) {}

    companion object {
        private val instance = PreferenceHub()
        fun get() = instance
    }
}
