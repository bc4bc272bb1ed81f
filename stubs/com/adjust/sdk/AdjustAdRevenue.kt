// Stand-in for the Adjust SDK (not served): one ad revenue record for Adjust.trackAdRevenue.
package com.adjust.sdk

class AdjustAdRevenue(val source: String) {
    private var revenue: Double? = null
    private var currency: String? = null
    private var adRevenueNetwork: String? = null

    fun setRevenue(revenue: Double?, currency: String?) {
        this.revenue = revenue
        this.currency = currency
    }

    fun setAdRevenueNetwork(adRevenueNetwork: String?) {
        this.adRevenueNetwork = adRevenueNetwork
    }

    override fun toString() =
        "AdjustAdRevenue(source=$source, revenue=$revenue, currency=$currency, network=$adRevenueNetwork)"
}
