/*
 * Builds the about screen's binding from an inflated view tree. The static tables tell
 * mapBindings() where the included toolbar and four id views sit in a six-slot array, and the
 * private constructor takes the toolbar from slot 1. There is no variable to bind, so the dirty
 * flags only record that a rebind is due, and each pass is handed on to the toolbar. The
 * constructor ends with invalidateAll(), so a first pass is requested as soon as the object is
 * built.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.welriro.fastproxy.R;

public final class AboutBindingImpl extends AboutBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes;

  public static final SparseIntArray sViewsWithIds;

  static {
    // The 6 must match the count passed to mapBindings().
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(
        0,
        new String[]{"include_toolbar"},
        new int[]{1},
        new int[]{R.layout.include_toolbar});
    sViewsWithIds = new SparseIntArray();
    // Slots 2 to 5 hold the views with ids mRate, mShare, mPrivacy and mTerms; this class keeps
    // none of them in a field.
    sViewsWithIds.put(R.id.mRate, 2);
    sViewsWithIds.put(R.id.mShare, 3);
    sViewsWithIds.put(R.id.mPrivacy, 4);
    sViewsWithIds.put(R.id.mTerms, 5);
  }

  /**
   * All bits set at the start means hasPendingBindings() reports true until invalidateAll() and
   * the first pass run.
   */
  public long mDirtyFlags = -1L;

  public AboutBindingImpl(View root) {
    this(root, ViewDataBinding.mapBindings(root, 6, sIncludes, sViewsWithIds));
  }

  private AboutBindingImpl(View root, Object[] bindings) {
    super(root, (ToolbarBinding) bindings[1]);
    // link the included binding back to this one
    if (this.toolbar != null) {
      setContainedBinding(this.toolbar);
    }
    ((LinearLayout) bindings[0]).setTag(null);
    // Storing this under R.id.dataBinding on the root is how the data binding library finds the
    // binding for that view later.
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0L) {
        return true;
      }
    }
    // Work pending in the toolbar counts as pending here, because executeBindings() runs the
    // toolbar too.
    if (toolbar.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // Bit 2 marks a full rebind, but executeBindings() only runs the toolbar.
        mDirtyFlags = 2L;
    }
    toolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public final void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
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
