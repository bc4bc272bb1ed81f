package app.fragment.violation

import androidx.fragment.app.Fragment

/**
 * 获取 [Fragment] 的保留实例时抛出。
 */
class RetainInstanceGetViolation(fragment: Fragment) : RetainInstanceViolation(
    fragment,
    "Attempting to get retain instance for fragment $fragment"
)
