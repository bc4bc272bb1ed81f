/*
 * Binds the main screen: it maps a 22-slot view array, keeps a toolbar and an ad placeholder as
 * child bindings, and turns the MainModel's status and adAvailable into view visibilities.
 * setMainModel() and invalidateAll() only set dirty bits and request a rebind. executeBindings()
 * later copies and clears the bits under the lock, reads the model once, and applies every
 * visibility when bit 2 or bit 4 is set. Each pass ends by running both child bindings, so they
 * refresh together with this one.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.welriro.fastproxy.R;
import com.welriro.fastproxy.main.MainModel;

public final class MainBindingImpl extends MainBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes;

  public static final SparseIntArray sViewsWithIds;

  static {
    // Sized 22 to match mapBindings(). The toolbar is at slot 8 and the ad placeholder at slot
    // 9, inside the container at slot 3.
    sIncludes = new ViewDataBinding.IncludedLayouts(22);
    sIncludes.setIncludes(
        0,
        new String[]{"include_toolbar"},
        new int[]{8},
        new int[]{R.layout.include_toolbar});
    sIncludes.setIncludes(
        3,
        new String[]{"item_place_holder_ad"},
        new int[]{9},
        new int[]{R.layout.item_place_holder_ad});
    sViewsWithIds = new SparseIntArray();
    // Slots 10 to 21 come from ids; slots 17 to 21 become iconOneText through adIconText.
    sViewsWithIds.put(R.id.mSelectPoint, 10);
    sViewsWithIds.put(R.id.mIcon, 11);
    sViewsWithIds.put(R.id.mTypeName, 12);
    sViewsWithIds.put(R.id.mLoadingImg, 13);
    sViewsWithIds.put(R.id.mAdContainer, 14);
    sViewsWithIds.put(R.id.mConnectContainer, 15);
    sViewsWithIds.put(R.id.processValue, 16);
    sViewsWithIds.put(R.id.mConnectSingleText, 17);
    sViewsWithIds.put(R.id.mConnectingText, 18);
    sViewsWithIds.put(R.id.mDisConnectText, 19);
    sViewsWithIds.put(R.id.mStartConnectText, 20);
    sViewsWithIds.put(R.id.disconnectingText, 21);
  }

  public final PlaceHolderAdBinding placeHolderAd;

  public final RelativeLayout connectContainer;

  public final AppCompatImageView adIcon;

  /** The words on iconOne, iconTwo, iconThree, iconFour and adIcon, shown and hidden with them. */
  public final TextView iconOneText, iconTwoText, iconThreeText, iconFourText, adIconText;

  /**
   * Bit 2 marks a new model and bit 4 a full rebind, and mask 6 tests for either. The higher bits
   * that executeBindings() ORs in go only into its local copy, never into this field.
   */
  public long mDirtyFlags = -1L;

  public MainBindingImpl(View root) {
    this(root, ViewDataBinding.mapBindings(root, 22, sIncludes, sViewsWithIds));
  }

  private MainBindingImpl(View root, Object[] bindings) {
    // The superclass fields come from fixed slots: 14 mainContainer, 3 bannerContainer, 2 iconOne,
    // 1 iconTwo, 6 iconThree, 13 lottieView, 4 iconFour, 8 the toolbar, 12 titleText and 16
    // subtitleText.
    super(root, (FrameLayout) bindings[14], (FrameLayout) bindings[3],
        (AppCompatImageView) bindings[2], (AppCompatImageView) bindings[1],
        (AppCompatImageView) bindings[6], (LottieAnimationView) bindings[13],
        (AppCompatImageView) bindings[4], (ToolbarBinding) bindings[8],
        (TextView) bindings[12], (TextView) bindings[16]);
    this.bannerContainer.setTag(null);
    this.iconOne.setTag(null);
    this.iconTwo.setTag(null);
    this.iconThree.setTag(null);
    this.iconFour.setTag(null);
    // link the included bindings back to this one
    if (this.toolbar != null) {
      setContainedBinding(this.toolbar);
    }
    ((RelativeLayout) bindings[0]).setTag(null);
    // Assigned here rather than in super() because placeHolderAd is a field of this class, not of
    // MainBinding.
    this.placeHolderAd = (PlaceHolderAdBinding) bindings[9];
    if (this.placeHolderAd != null) {
      setContainedBinding(this.placeHolderAd);
    }
    this.connectContainer = (RelativeLayout) bindings[5];
    this.connectContainer.setTag(null);
    this.adIcon = (AppCompatImageView) bindings[7];
    this.adIcon.setTag(null);
    this.iconOneText = (TextView) bindings[17];
    this.iconTwoText = (TextView) bindings[18];
    this.iconThreeText = (TextView) bindings[19];
    this.iconFourText = (TextView) bindings[20];
    this.adIconText = (TextView) bindings[21];
    root.setTag(R.id.dataBinding, this);
    // Must stay after placeHolderAd is assigned, because invalidateAll() calls
    // placeHolderAd.invalidateAll() and would fail on a null field.
    invalidateAll();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0L) {
        return true;
      }
    }
    // The children are checked after the lock is released; work pending in either one makes this
    // binding pending.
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
        // Assigned, not ORed, so a pending bit 2 is dropped, but bit 4 alone still passes the
        // mask-6 test and makes the next pass recompute everything.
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
  public final void setMainModel(MainModel mainModel) {
    // Only bit 2 is ORed in, so a full rebind (bit 4) that is already pending is kept.
    this.mMainModel = mainModel;
    synchronized(this) {
        mDirtyFlags |= 2L;
    }
    requestRebind();
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags;
    // Copying and clearing under the lock means a setMainModel() made during this pass sets a
    // fresh bit and leads to another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    MainModel mainModel = this.mMainModel;
    int bannerVisibility;
    int iconThreeVisibility;
    int iconFourVisibility;
    int adIconVisibility;
    int connectContainerVisibility;
    boolean statusIs0;
    boolean statusIs1;
    boolean statusIs2;
    boolean statusIs3;

    // Either bit triggers the same full recompute; no visibility is computed on its own.
    if ((dirtyFlags & 6L) != 0L) {
        boolean showMainAdNative;
        int connectStatus;
        if (mainModel != null) {
            // read MainModel.adAvailable
            showMainAdNative = mainModel.getAdAvailable();
            // read MainModel.status
            connectStatus = mainModel.getStatus();
        } else {
            // With no model, status 0 is assumed: iconOne and iconFour show, the banner is
            // INVISIBLE and every other view is GONE.
            connectStatus = 0;
            showMainAdNative = false;
        }
        if ((dirtyFlags & 6L) != 0L) {
            dirtyFlags |= showMainAdNative ? 64L : 32L;
        }

        // read MainModel.adAvailable ? View.VISIBLE : View.INVISIBLE
        bannerVisibility = showMainAdNative
            ? View.VISIBLE
            : View.INVISIBLE;
        // Each status from 0 to 3 selects one view: 0 iconFour, 1 connectContainer, 2 iconThree, 3
        // adIcon. Any other value, such as 5, leaves all four flags false, so these views and both
        // grouped icons are GONE.
        statusIs2 = connectStatus == 2;
        statusIs0 = connectStatus == 0;
        statusIs3 = connectStatus == 3;
        statusIs1 = connectStatus == 1;
        if ((dirtyFlags & 6L) != 0L) {
            dirtyFlags |= statusIs2 ? 0x4000L | 65536L : 0x2000L | 32768L;
        }
        if ((dirtyFlags & 6L) != 0L) {
            dirtyFlags |= statusIs0 ? 0x10L | 256L : 8L | 128L;
        }
        if ((dirtyFlags & 6L) != 0L) {
            dirtyFlags |= statusIs3 ? 1048576L : 524288L;
        }
        if ((dirtyFlags & 6L) != 0L) {
            dirtyFlags |= statusIs1 ? 1024L : 512L;
        }
        iconThreeVisibility = statusIs2 ? View.VISIBLE : View.GONE;
        iconFourVisibility = statusIs0 ? View.VISIBLE : View.GONE;
        adIconVisibility = statusIs3 ? View.VISIBLE : View.GONE;
        connectContainerVisibility = statusIs1 ? View.VISIBLE : View.GONE;
    } else {
        // These zeros (VISIBLE) are never applied, because the setVisibility calls below are
        // guarded by the same mask test.
        statusIs1 = false;
        bannerVisibility = 0;
        iconFourVisibility = 0;
        adIconVisibility = 0;
        connectContainerVisibility = 0;
        statusIs2 = false;
        statusIs0 = false;
        statusIs3 = false;
        iconThreeVisibility = 0;
    }

    int iconOneVisibility;
    int iconTwoVisibility;
    if ((dirtyFlags & 6L) != 0L) {
        // icon one shows for status 0 or 1, icon two for status 2 or 3
        boolean statusIs0Or1 = statusIs1 || statusIs0;
        boolean statusIs2Or3 = statusIs3 || statusIs2;
        if ((dirtyFlags & 6L) != 0L) {
            dirtyFlags |= statusIs0Or1 ? 262144L : 131072L;
        }
        if ((dirtyFlags & 6L) != 0L) {
            dirtyFlags |= statusIs2Or3 ? 4096L : 2048L;
        }
        // Example: status 1 makes iconOne and connectContainer VISIBLE; status 3 makes iconTwo and
        // adIcon VISIBLE; every other view here is GONE.
        iconOneVisibility = statusIs0Or1 ? View.VISIBLE : View.GONE;
        iconTwoVisibility = statusIs2Or3 ? View.VISIBLE : View.GONE;
    } else {
        iconOneVisibility = 0;
        iconTwoVisibility = 0;
    }

    if ((dirtyFlags & 6L) != 0L) {
        // INVISIBLE keeps the banner's space in the layout when adAvailable is false, unlike the
        // GONE used for the icons.
        this.bannerContainer.setVisibility(bannerVisibility);
        this.iconOne.setVisibility(iconOneVisibility);
        this.iconOneText.setVisibility(iconOneVisibility);
        this.iconTwo.setVisibility(iconTwoVisibility);
        this.iconTwoText.setVisibility(iconTwoVisibility);
        this.iconThree.setVisibility(iconThreeVisibility);
        this.iconThreeText.setVisibility(iconThreeVisibility);
        this.iconFour.setVisibility(iconFourVisibility);
        this.iconFourText.setVisibility(iconFourVisibility);
        this.connectContainer.setVisibility(connectContainerVisibility);
        this.adIcon.setVisibility(adIconVisibility);
        this.adIconText.setVisibility(adIconVisibility);
    }
    // The children run on every pass, even one with neither bit set, because each tracks its own
    // dirty flags.
    executeBindingsOn(toolbar);
    executeBindingsOn(placeHolderAd);
  }
}
