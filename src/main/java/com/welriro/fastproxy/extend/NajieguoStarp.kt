/*
 * Same shape as NahomeStarp: an id list and a type, both defaulting to empty.
 */
package com.welriro.fastproxy.extend

import androidx.annotation.Keep

@Keep
data class NajieguoStarp(
    var id: List<String> = emptyList(),
    var type: String = ""
)
