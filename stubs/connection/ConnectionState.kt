// Stand-in for the shadowsocks VPN core's service state (not served); the service reports it by ordinal.
package connection

enum class ConnectionState { Idle, Starting, Connected, Stopping, Stopped }
