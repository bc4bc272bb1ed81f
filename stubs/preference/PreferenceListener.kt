// Stand-in for the shadowsocks VPN core's preference-store listener (not served).
package preference

interface PreferenceListener {
    fun onPreferenceChanged(store: PreferenceHub, key: String?)
}
