/*
 * Subclasses inherit a clearAll marked final, so none can skip the scope cancel.
 */
package com.welriro.fastproxy.model

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel

// 清空集合后取消该模型的作用域
open class CoroutineModel : BaseModel() {
    private val localValues = LinkedHashMap<Any, Any>()
    final override fun clearAll() {
        super.clearAll()
        viewModelScope.cancel()
    }
}
