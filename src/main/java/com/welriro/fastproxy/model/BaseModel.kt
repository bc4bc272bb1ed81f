/*
 * A view-model base holding integer-keyed live values and a list of string maps, which clearAll
 * empties together.
 */
package com.welriro.fastproxy.model

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseModel : ViewModel(), LifecycleObserver {
    val values = LinkedHashMap<Int, MutableLiveData<Any?>>()
    val items = ArrayList<Map<String, String>>()

    /**
     * 清空所有集合
     */
    open fun clearAll() {
        values.clear()
        items.clear()
    }
}
