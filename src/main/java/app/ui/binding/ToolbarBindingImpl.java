/*
 * Fills the toolbar binding's fields from an inflated toolbar layout and tracks whether a rebind
 * is pending. The public constructor walks the view tree once through mapBindings; the private one
 * casts each slot to its view type and hands them to the base class, then invalidateAll marks the
 * binding dirty and asks for a rebind.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.welriro.fastproxy.R;

/**
 * Binds the included toolbar. The root FrameLayout is slot 0 and the id views fill slots 1 to 6;
 * bit 1 marks a full rebind, and executeBindings() only clears it.
 */
public final class ToolbarBindingImpl extends ToolbarBinding {

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.backIcon, 1);
    sViewsWithIds.put(R.id.inflateMenu, 2);
    sViewsWithIds.put(R.id.mCenterImg, 3);
    sViewsWithIds.put(R.id.mTitleIcon, 4);
    sViewsWithIds.put(R.id.right_Linear, 5);
    sViewsWithIds.put(R.id.backText, 6);
  }

  public long mDirtyFlags = -1L;

  public ToolbarBindingImpl(View root) {
    // Seven slots: the root at 0 plus the six ids registered in sViewsWithIds.
    this(root, ViewDataBinding.mapBindings(root, 7, null, sViewsWithIds));
  }

  private ToolbarBindingImpl(View root, Object[] bindings) {
    // Slot 0, the root, becomes tbToolbarF, so the toolbar field and the root view are the same
    // FrameLayout.
    super(root, (AppCompatImageView) bindings[1], (AppCompatImageView) bindings[2],
        (AppCompatImageView) bindings[3], (AppCompatImageView) bindings[4],
        (LinearLayout) bindings[5], (FrameLayout) bindings[0],
        (TextView) bindings[6]);
    this.tbToolbarF.setTag(null);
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
