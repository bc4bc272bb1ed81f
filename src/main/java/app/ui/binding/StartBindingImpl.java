/*
 * Binds StartModel's progress to the start screen's ProgressBar. setStart() sets bit 1 and
 * invalidateAll() sets bit 2; executeBindings() takes and clears both under the lock and, if
 * either was set, pushes the model's progress into the bar, or 0 with no model.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.welriro.fastproxy.R;
import com.welriro.fastproxy.start.StartModel;

public final class StartBindingImpl extends StartBinding {

  public long mDirtyFlags = -1L;

  public StartBindingImpl(View root) {
    // No include or id tables are needed: slot 0 is the root RelativeLayout and slot 1 the
    // ProgressBar.
    this(root, ViewDataBinding.mapBindings(root, 2, null, null));
  }

  private StartBindingImpl(View root, Object[] bindings) {
    super(root, (ProgressBar) bindings[1]);
    this.progressBar.setTag(null);
    ((RelativeLayout) bindings[0]).setTag(null);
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
        // Replaces the flags with bit 2, so a pending setStart() bit is dropped, but mask 3 still
        // makes the next pass read the model.
        mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public final void setStart(StartModel start) {
    this.mStart = start;
    synchronized(this) {
        mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    StartModel start = this.mStart;
    // With a null model this stays 0, so the bar is reset to empty rather than left at its old
    // value.
    int startProgress = 0;

    if ((dirtyFlags & 3L) != 0L) {
        if (start != null) {
            // read Start.progress
            startProgress = start.getProgress();
        }
    }
    if ((dirtyFlags & 3L) != 0L) {
        this.progressBar.setProgress(startProgress);
    }
  }
}
