// Stand-in for the Adjust SDK (not served): records what the app gives it and writes it to the log.
package com.adjust.sdk

import android.util.Log

object Adjust {
    private const val TAG = "Adjust"

    @JvmField val sessionCallbackParameters = LinkedHashMap<String, String>()
    @JvmField val trackedAdRevenues = ArrayList<AdjustAdRevenue>()
    @JvmStatic var config: AdjustConfig? = null
        private set

    @JvmStatic
    fun addSessionCallbackParameter(key: String, value: String) {
        sessionCallbackParameters[key] = value
        Log.i(TAG, "session callback parameter $key=$value")
    }

    @JvmStatic
    fun onCreate(config: AdjustConfig) {
        this.config = config
        Log.i(TAG, "onCreate token=${config.appToken} environment=${config.environment} delayStart=${config.delayStart}")
    }

    /**
     * This stub only logs, whereas the Adjust SDK uses onResume and onPause to track sessions.
     */
    @JvmStatic
    fun onResume() {
        Log.i(TAG, "onResume")
    }

    @JvmStatic
    fun onPause() {
        Log.i(TAG, "onPause")
    }

    @JvmStatic
    fun trackAdRevenue(adRevenue: AdjustAdRevenue) {
        trackedAdRevenues.add(adRevenue)
        Log.i(TAG, "trackAdRevenue $adRevenue")
    }
}
