package app.fragment.violation

import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * 将 [Fragment] 添加到不是 FragmentContainerView 的 [container] 时抛出。
 */
class ContainerViewViolation(fragment: Fragment, val container: ViewGroup) : FragmentViolation(
    fragment,
    "Attempting to add fragment $fragment to container $container which is not a " +
            "FragmentContainerView"
)
