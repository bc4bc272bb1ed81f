// Stand-in for the Adjust SDK (not served): the listener an AdjustConfig carries for attribution changes.
package com.adjust.sdk

fun interface OnAttributionChangedListener {
    fun onAttributionChanged(attribution: AdjustAttribution?)
}
