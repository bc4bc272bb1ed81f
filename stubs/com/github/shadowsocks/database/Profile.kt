// Stand-in for the shadowsocks VPN core's Profile (not served): one server entry, kept by the app and selected by id.
package com.github.shadowsocks.database

import java.io.Serializable

class Profile : Serializable {
    var id: Long = 0
    var name: String? = null
    var host: String = ""
    var method: String = ""
    var remotePort: Int = 0
    var password: String = ""
}
