/*
 * Finds the profile screen's views through mapBindings() and the static tables, passes them to
 * ProfileBinding, and links the toolbar as a child binding. Each pass, whether started by
 * invalidateAll() or by the library, clears this binding's flags and then runs the toolbar's
 * pending bindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welriro.fastproxy.R;

/**
 * Binds the profile layout. Bit 2 marks a full rebind; no model to bind, so executeBindings() only
 * clears the flags and runs the toolbar.
 */
public final class ProfileBindingImpl extends ProfileBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes;

  public static final SparseIntArray sViewsWithIds;

  static {
    // Slot 1 holds the included toolbar and slots 2 to 6 hold the id views, 7 in all, matching
    // mapBindings().
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(
        0,
        new String[]{"include_toolbar"},
        new int[]{1},
        new int[]{R.layout.include_toolbar});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.betterProfile, 2);
    sViewsWithIds.put(R.id.pName, 3);
    sViewsWithIds.put(R.id.pingVal, 4);
    sViewsWithIds.put(R.id.img, 5);
    sViewsWithIds.put(R.id.mRecycle, 6);
  }

  /**
   * All bits set at the start, so hasPendingBindings() is true until the first pass.
   */
  public long mDirtyFlags = -1L;

  public ProfileBindingImpl(View root) {
    this(root, ViewDataBinding.mapBindings(root, 7, sIncludes, sViewsWithIds));
  }

  private ProfileBindingImpl(View root, Object[] bindings) {
    // Slot 2 is profileLayout, 5 profileImage, 1 the toolbar, 6 recyclerView, 3 nameText and 4
    // pingText.
    super(root, (LinearLayout) bindings[2], (AppCompatImageView) bindings[5],
        (ToolbarBinding) bindings[1], (RecyclerView) bindings[6], (TextView) bindings[3],
        (TextView) bindings[4]);
    // link the included binding back to this one
    if (this.toolbar != null) {
      setContainedBinding(this.toolbar);
    }
    ((LinearLayout) bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    // invalidateAll() also invalidates the toolbar, so the first pass refreshes both.
    invalidateAll();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0L) {
        return true;
      }
    }
    if (toolbar.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // Assigned rather than ORed because no other bit exists to keep.
        mDirtyFlags = 2L;
    }
    toolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public final void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The owner is passed on because the toolbar is a separate binding with its own lifecycle
    // owner.
    toolbar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public final void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
    executeBindingsOn(toolbar);
  }
}
