/*
 * Data binding for the ad placeholder layout: the constructor maps the single root view, tags that
 * root with this binding and marks it dirty, so hasPendingBindings stays true until
 * executeBindings resets the flags.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.welriro.fastproxy.R;

/**
 * Binds the ad placeholder: the root alone in slot 0; bit 1 marks a full rebind, and
 * executeBindings() only clears it.
 */
public final class PlaceHolderAdBindingImpl extends PlaceHolderAdBinding {

  /**
   * Starts with every bit set, so the binding reads as pending even before invalidateAll narrows
   * it to 1.
   */
  public long mDirtyFlags = -1L;

  public PlaceHolderAdBindingImpl(View root) {
    this(root, ViewDataBinding.mapBindings(root, 1, null, null));
  }

  private PlaceHolderAdBindingImpl(View root, Object[] bindings) {
    super(root);
    ((FrameLayout) bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public final void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }
}
