package app.fragment.violation

import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * 使用 `<fragment>` 标记将 [Fragment] 添加到 [container] 时抛出。
 */
class FragmentTagViolation(fragment: Fragment, val container: ViewGroup) : FragmentViolation(
    fragment,
    "Attempting to use <fragment> tag to add fragment $fragment to container $container"
)
