// Stand-in for the shadowsocks VPN core's service binder (not served): answers the service state as an ordinal.
package connection

interface IConnectionService {
    val state: Int
}
