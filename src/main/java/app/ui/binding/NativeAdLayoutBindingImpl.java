/*
 * Locates the native ad layout's six id views through mapBindings() and passes them up to
 * NativeAdLayoutBinding. Because nothing is bound, invalidateAll() and executeBindings() only set
 * and clear bit 1, and hasPendingBindings() reports whether a requested pass has not yet run.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.welriro.fastproxy.R;

/**
 * Binds the native ad layout. It has no variables and no includes; bit 1 marks a full rebind, and
 * executeBindings() only clears it.
 */
public final class NativeAdLayoutBindingImpl extends NativeAdLayoutBinding {

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Ids fill slots 1 to 6, and slot 0 is the root RelativeLayout, which gives the 7 passed to
    // mapBindings().
    sViewsWithIds.put(R.id.mNativeAdView, 1);
    sViewsWithIds.put(R.id.ad_media, 2);
    sViewsWithIds.put(R.id.ad_app_icon, 3);
    sViewsWithIds.put(R.id.ad_headline, 4);
    sViewsWithIds.put(R.id.ad_body, 5);
    sViewsWithIds.put(R.id.ad_call_to_action, 6);
  }

  /**
   * Starts with every bit set, so the binding reads as pending until its first pass clears the
   * flag.
   */
  public long mDirtyFlags = -1L;

  public NativeAdLayoutBindingImpl(View root) {
    // The include table is null since this layout has no includes.
    this(root, ViewDataBinding.mapBindings(root, 7, null, sViewsWithIds));
  }

  private NativeAdLayoutBindingImpl(View root, Object[] bindings) {
    // Parameters are taken out of slot order: icon 3, body 5, button 6, headline 4, media 2,
    // NativeAdView 1; a mismatch here would fail at the casts.
    super(root, (AppCompatImageView) bindings[3], (TextView) bindings[5],
        (AppCompatButton) bindings[6], (TextView) bindings[4], (MediaView) bindings[2],
        (NativeAdView) bindings[1]);
    ((RelativeLayout) bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final boolean hasPendingBindings() {
    // Reading under the same lock as the writers keeps the 64-bit flag from being seen
    // half-written.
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
