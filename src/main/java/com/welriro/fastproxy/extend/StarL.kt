/*
 * Holds six mutable Int values, each defaulting to 0, kept from shrinking by @Keep.
 */
package com.welriro.fastproxy.extend

import androidx.annotation.Keep

@Keep
data class StarL(
    var inback_starp: Int = 0,
    var incon_starp: Int = 0,
    var inload_starp: Int = 0,
    var inspa_starp: Int = 0,
    var nahome_starp: Int = 0,
    var najieguo_starp: Int = 0
)
