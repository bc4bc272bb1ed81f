package app.fragment.violation

import androidx.fragment.app.Fragment

/**
 * 片段违规异常的基类，属于运行时异常。[fragment] 为发生违规的片段。
 */
abstract class FragmentViolation(val fragment: Fragment, message: String) :
    RuntimeException(message)
