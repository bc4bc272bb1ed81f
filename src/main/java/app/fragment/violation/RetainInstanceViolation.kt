package app.fragment.violation

import androidx.fragment.app.Fragment

/**
 * 获取或设置 [Fragment] 的保留实例时抛出的违规的基类。
 */
abstract class RetainInstanceViolation(fragment: Fragment, message: String) :
    FragmentViolation(fragment, message)
