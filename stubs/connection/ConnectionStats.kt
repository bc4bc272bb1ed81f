// Stand-in for the shadowsocks VPN core's traffic stats (not served): no traffic is tunnelled, so it carries no counts.
package connection

class ConnectionStats
