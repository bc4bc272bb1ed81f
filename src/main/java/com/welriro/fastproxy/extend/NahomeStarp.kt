/*
 * Pairs a list of id strings with a type, both defaulting to empty.
 */
package com.welriro.fastproxy.extend

import androidx.annotation.Keep

@Keep
data class NahomeStarp(
    var id: List<String> = emptyList(),
    var type: String = ""
)
