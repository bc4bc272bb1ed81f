package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.welriro.fastproxy.R;

/**
 * Binds the about layout. Slot 1 is the toolbar and slots 2 to 5 are the id views, which are not
 * kept as fields.
 */
public final class AboutBindingImpl extends AboutBinding {

  public static final ViewDataBinding.c_2 sIncludes;

  public static final SparseIntArray sViewsWithIds;

  static {
    // The 6 must match the count passed to t().
    sIncludes = new ViewDataBinding.c_2(6);
    sIncludes.a(
        0,
        new int[]{1},
        new int[]{R.layout.include_toolbar},
        new String[]{"include_toolbar"});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.mRate, 2);
    sViewsWithIds.put(R.id.mShare, 3);
    sViewsWithIds.put(R.id.mPrivacy, 4);
    sViewsWithIds.put(R.id.mTerms, 5);
  }

  public long mDirtyFlags = -1L;

  public AboutBindingImpl(View root) {
    this(root, ViewDataBinding.t(root, 6, sIncludes, sViewsWithIds));
  }

  private AboutBindingImpl(View root, Object[] bindings) {
    super(root, (ToolbarBinding) bindings[1]);
    // link the included binding back to this one
    if (this.toolbar != null) {
      this.toolbar.H = this;
    }
    ((LinearLayout) bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    r();
  }

  @Override
  public final boolean q() {
    synchronized(this) {
      if (mDirtyFlags != 0L) {
        return true;
      }
    }
    if (toolbar.q()) {
      return true;
    }
    return false;
  }

  @Override
  public final void r() {
    synchronized(this) {
        // Bit 2 marks a full rebind, but n() binds nothing besides running the toolbar.
        mDirtyFlags = 2L;
    }
    toolbar.r();
    u();
  }

  @Override
  public final void v(androidx.lifecycle.n_2 lifecycleOwner) {
    super.v(lifecycleOwner);
    toolbar.v(lifecycleOwner);
  }

  @Override
  public final void n() {
    synchronized(this) {
      // The flags are cleared unread, since no view here is bound to data.
      mDirtyFlags = 0L;
    }
    toolbar.o();
  }
}
