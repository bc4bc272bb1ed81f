package app.fragment.violation

import androidx.fragment.app.Fragment

/**
 * 设置 [Fragment] 的保留实例时抛出。
 */
class RetainInstanceSetViolation(fragment: Fragment) : RetainInstanceViolation(
    fragment,
    "Attempting to set retain instance for fragment $fragment"
)
