package com.welriro.fastproxy.entity

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Default values: empty strings, an empty server list and zero counts, all Serializable with the
 * parent.
 */
@Keep
data class ServerPool(
    var Graxg: String = "",
    var IPNkS: String = "",
    var MTmFG: List<ServerNode> = listOf(),
    var bFeLY: Int = 0,
    var dMsuy: Int = 0,
) : Serializable
