/*
 * Holds the about screen's root view and its included toolbar binding, which is the only view the
 * subclass passes up.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AboutBinding extends ViewDataBinding {

  public final ToolbarBinding toolbar;

  public AboutBinding(View root, ToolbarBinding toolbar) {
    super(root, 1);
    this.toolbar = toolbar;
  }

}
