/*
 * Serializable pair of string fields, each defaulting to an empty string.
 */
package com.welriro.fastproxy.entity

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ServerNode(
    var MGbQh: String = "",
    var dCJaA: String = "",
) : Serializable
