/*
 * Holds the point list that SelectPointAct fills and its grid adapter displays.
 */
package com.welriro.fastproxy.selectPoint

import com.welriro.fastproxy.model.CoroutineModel
import point.PointItem

class SelectPointModel : CoroutineModel(){
    val points = arrayListOf<PointItem>()

}
