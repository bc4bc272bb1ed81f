package app.fragment.violation

import androidx.fragment.app.Fragment

/**
 * 重用 [Fragment] 实例时抛出。[previousFragmentId] 为该片段之前的 ID。
 */
class FragmentReuseViolation(fragment: Fragment, previousFragmentId: String) : FragmentViolation(
    fragment,
    "Attempting to reuse fragment $fragment with previous ID $previousFragmentId"
)
