package com.welriro.fastproxy.entity

import androidx.annotation.Keep
import java.io.Serializable

/**
 * zFQmo is non-null and defaults to an empty ServerPool, so nested reads need no null check.
 */
@Keep
data class PoolsInfo(
    var Utfjr: Int = 0,
    var ZSUsl: String = "",
    var zFQmo: ServerPool = ServerPool(),
) : Serializable
