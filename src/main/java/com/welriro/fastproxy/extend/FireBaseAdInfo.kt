/*
 * Ad settings: four string lists and three nested objects, each defaulting to an empty list or
 * default instance.
 */
package com.welriro.fastproxy.extend

import androidx.annotation.Keep

@Keep
data class FireBaseAdInfo(
    var inback_starp: List<String> = listOf(),
    var incon_starp: List<String> = listOf(),
    var inload_starp: List<String> = listOf(),
    var inspa_starp: List<String> = listOf(),
    var nahome_starp: NahomeStarp = NahomeStarp(),
    var najieguo_starp: NajieguoStarp = NajieguoStarp(),
    var star_l: StarL = StarL()
)
