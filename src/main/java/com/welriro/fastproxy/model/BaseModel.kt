package com.welriro.fastproxy.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.m_2

/**
 * values keeps insertion order; both collections are emptied only through clearAll.
 */
open class BaseModel : ViewModel(), m_2 {
    val values = LinkedHashMap<Any, Any>()
    val items = ArrayList<Map<String, String>>()

    /**
     * 清空所有集合
     */
    open fun clearAll() {
        values.clear()
        items.clear()
    }
}
