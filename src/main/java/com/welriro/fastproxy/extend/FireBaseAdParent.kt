/*
 * Pairs two FireBaseAdInfo sets, Facebook and Organic, each defaulting to an empty FireBaseAdInfo.
 */
package com.welriro.fastproxy.extend

import androidx.annotation.Keep

@Keep
data class FireBaseAdParent(
    var Facebook: FireBaseAdInfo = FireBaseAdInfo(),
    var Organic: FireBaseAdInfo = FireBaseAdInfo(),
)
