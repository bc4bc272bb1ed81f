/*
 * Base binding that exposes the toolbar's views as final fields, so screens reach them directly
 * instead of looking each up by id; the implementation supplies them once, at construction.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the included toolbar binding: the bar itself and its back, title, center and menu views,
 * with no data variables.
 */
public abstract class ToolbarBinding extends ViewDataBinding {

  public final AppCompatImageView backIcon;

  public final TextView backText;

  public final AppCompatImageView inflateMenu;

  public final AppCompatImageView mCenterImg;

  public final AppCompatImageView mTitleIcon;

  public final LinearLayout rightLinear;

  public final FrameLayout tbToolbarF;

  /**
   * Argument order is not field order: the bar itself, tbToolbarF, comes sixth and backText last,
   * so callers must pass the views in exactly this order.
   */
  public ToolbarBinding(View root, AppCompatImageView backIcon, AppCompatImageView inflateMenu,
      AppCompatImageView mCenterImg, AppCompatImageView mTitleIcon, LinearLayout rightLinear,
      FrameLayout tbToolbarF, TextView backText) {
    super(root, 0);
    this.backIcon = backIcon;
    this.inflateMenu = inflateMenu;
    this.mCenterImg = mCenterImg;
    this.mTitleIcon = mTitleIcon;
    this.rightLinear = rightLinear;
    this.tbToolbarF = tbToolbarF;
    this.backText = backText;
  }

}
