// Stand-in for the androidx data binding runtime (databinding-runtime, not served):
// DataBindingUtil plus the layout-to-binding map the data binding compiler would generate.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.binding.AboutBindingImpl;
import app.ui.binding.MainBindingImpl;
import app.ui.binding.NativeAdBannerBindingImpl;
import app.ui.binding.NativeAdLayoutBindingImpl;
import app.ui.binding.PlaceHolderAdBindingImpl;
import app.ui.binding.ProfileBindingImpl;
import app.ui.binding.ResultBindingImpl;
import app.ui.binding.StartBindingImpl;
import app.ui.binding.ToolbarBindingImpl;

import com.welriro.fastproxy.R;

public class DataBindingUtil {

  public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
    activity.setContentView(layoutId);
    ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    return bind(content.getChildAt(content.getChildCount() - 1), layoutId);
  }

  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
      ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(layoutId, parent, attachToParent);
    return bind(attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view, layoutId);
  }

  /** Builds the binding class generated for layoutId over an inflated root of that layout. */
  @SuppressWarnings("unchecked")
  public static <T extends ViewDataBinding> T bind(View root, int layoutId) {
    ViewDataBinding binding;
    // A layout with no case here throws, whereas the data binding library's generated mapper
    // returns null for an unknown layout id.
    if (layoutId == R.layout.act_setting) binding = new AboutBindingImpl(root);
    else if (layoutId == R.layout.activity_main) binding = new MainBindingImpl(root);
    else if (layoutId == R.layout.act_result) binding = new ResultBindingImpl(root);
    else if (layoutId == R.layout.act_select_point) binding = new ProfileBindingImpl(root);
    else if (layoutId == R.layout.act_start) binding = new StartBindingImpl(root);
    else if (layoutId == R.layout.include_native_ad_l_r) binding =
        new NativeAdLayoutBindingImpl(root);
    else if (layoutId == R.layout.include_native_ad_t_b) binding =
        new NativeAdBannerBindingImpl(root);
    else if (layoutId == R.layout.include_toolbar) binding = new ToolbarBindingImpl(root);
    else if (layoutId == R.layout.item_place_holder_ad) binding =
        new PlaceHolderAdBindingImpl(root);
    else throw new IllegalArgumentException("no binding class for layout " + layoutId);
    return (T) binding;
  }
}
