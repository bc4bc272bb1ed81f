/*
 * Turns the ResultModel's adEnabled into the visibility of the ad frame at slot 1, and keeps the
 * toolbar and ad placeholder as child bindings. setResult() and invalidateAll() record dirty bits
 * and request a rebind. executeBindings() copies and clears the bits under the lock, reads the
 * model, applies the visibility if bit 2 or 4 was set, then runs both children.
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
import com.welriro.fastproxy.result.ResultModel;

/**
 * Binds the result layout. Bit 2 marks a new result, bit 4 a full rebind, and executeBindings()
 * redraws the ad frame when either bit is set.
 */
public final class ResultBindingImpl extends ResultBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes;

  public static final SparseIntArray sViewsWithIds;

  static {
    // The array is sized 8 to match mapBindings(). Slots 2 and 3 hold the included
    // toolbar and ad placeholder bindings.
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    sIncludes.setIncludes(
        0,
        new String[]{"include_toolbar"},
        new int[]{2},
        new int[]{R.layout.include_toolbar});
    sIncludes.setIncludes(
        1,
        new String[]{"item_place_holder_ad"},
        new int[]{3},
        new int[]{R.layout.item_place_holder_ad});
    sViewsWithIds = new SparseIntArray();
    // Slot 4 becomes resultImage, 5 describeText and 6 adContainer.
    sViewsWithIds.put(R.id.mResultImg, 4);
    sViewsWithIds.put(R.id.mDescribe, 5);
    sViewsWithIds.put(R.id.mResultAdContainer, 6);
    sViewsWithIds.put(R.id.mGo, 7);
  }

  /**
   * The container at slot 1 that holds the included ad placeholder; its visibility follows
   * adEnabled.
   */
  public final FrameLayout adFrame;

  public final PlaceHolderAdBinding placeHolderAd;

  public long mDirtyFlags = -1L;

  public ResultBindingImpl(View root) {
    this(root, ViewDataBinding.mapBindings(root, 8, sIncludes, sViewsWithIds));
  }

  private ResultBindingImpl(View root, Object[] bindings) {
    // Slot 5 is describeText, 6 adContainer, 2 the toolbar and 4 resultImage.
    super(root, (TextView) bindings[5], (FrameLayout) bindings[6],
        (ToolbarBinding) bindings[2], (AppCompatImageView) bindings[4]);
    // link the included bindings back to this one
    if (this.toolbar != null) {
      setContainedBinding(this.toolbar);
    }
    ((LinearLayout) bindings[0]).setTag(null);
    this.adFrame = (FrameLayout) bindings[1];
    this.adFrame.setTag(null);
    this.placeHolderAd = (PlaceHolderAdBinding) bindings[3];
    if (this.placeHolderAd != null) {
      setContainedBinding(this.placeHolderAd);
    }
    root.setTag(R.id.dataBinding, this);
    // Must stay after placeHolderAd is assigned, because invalidateAll() calls
    // placeHolderAd.invalidateAll().
    invalidateAll();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0L) {
        return true;
      }
    }
    // The children are checked outside the lock; work pending in either one counts as pending
    // here.
    if (toolbar.hasPendingBindings()) {
      return true;
    }
    if (placeHolderAd.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // Bit 4 alone is set, inside mask 6, so the first executeBindings() sets the ad
        // visibility.
        mDirtyFlags = 4L;
    }
    toolbar.invalidateAll();
    placeHolderAd.invalidateAll();
    requestRebind();
  }

  @Override
  public final void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    toolbar.setLifecycleOwner(lifecycleOwner);
    placeHolderAd.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public final void setResult(ResultModel result) {
    this.mResult = result;
    synchronized(this) {
        // ORed so that a pending full rebind (bit 4) is kept alongside the new-result bit.
        mDirtyFlags |= 2L;
    }
    requestRebind();
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // Copying and clearing together under the lock means a setResult() made during this pass
      // starts another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    ResultModel result = this.mResult;
    int adFrameVisibility = 0;

    if ((dirtyFlags & 6L) != 0L) {
        boolean adEnabled;
        if (result != null) {
            // read Result.adEnabled
            adEnabled = result.getAdEnabled();
        } else {
            // A null result counts as adEnabled false, so the ad frame becomes GONE.
            adEnabled = false;
        }
        if ((dirtyFlags & 6L) != 0L) {
            dirtyFlags |= adEnabled ? 16L : 8L;
        }

        // read Result.adEnabled ? View.VISIBLE : View.GONE
        adFrameVisibility = adEnabled
            ? android.view.View.VISIBLE
            : android.view.View.GONE;
    }
    // adFrameVisibility starts at 0 (VISIBLE) but is only applied under this same mask test, so a
    // pass with neither bit set leaves the frame unchanged.
    if ((dirtyFlags & 6L) != 0L) {
        this.adFrame.setVisibility(adFrameVisibility);
    }
    // The children run on every pass, whatever this binding's bits are.
    executeBindingsOn(toolbar);
    executeBindingsOn(placeHolderAd);
  }
}
