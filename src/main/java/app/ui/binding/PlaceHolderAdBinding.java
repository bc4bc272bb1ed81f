package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the ad placeholder shown under an ad container; it has no views or variables of its own.
 */
public abstract class PlaceHolderAdBinding extends ViewDataBinding {

  public PlaceHolderAdBinding(View root) {
    // 0 observed fields: the layout binds no variables.
    super(root, 0);
  }

}
