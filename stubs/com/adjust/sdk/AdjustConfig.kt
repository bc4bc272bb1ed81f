// Stand-in for the Adjust SDK (not served): the start configuration handed to Adjust.onCreate.
package com.adjust.sdk

import android.content.Context

class AdjustConfig(val context: Context, val appToken: String, val environment: String) {
    var onAttributionChangedListener: OnAttributionChangedListener? = null
    /** Seconds the SDK start is held back. */
    var delayStart: Double = 0.0
}
