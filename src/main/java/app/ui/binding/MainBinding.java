/*
 * Declares the main screen's view fields and the MainModel variable that drives them; the subclass
 * finds the views and passes them into the constructor. setMainModel() is left abstract so the
 * subclass can mark the model dirty and request a rebind, while getMainModel() only returns the
 * value last stored.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.welriro.fastproxy.main.MainModel;

/**
 * Base for the main layout binding. Which icons and containers show depends on the model's
 * status and adAvailable.
 */
public abstract class MainBinding extends ViewDataBinding {

  /**
   * Written by setMainModel() in the subclass and null until then;
   * MainBindingImpl.executeBindings() treats null as status 0 with no ad.
   */
  public MainModel mMainModel;

  /**
   * In MainBindingImpl this is the view with id mAdContainer (slot 14), while bannerContainer is
   * the container at slot 3 that holds the included ad placeholder.
   */
  public final FrameLayout mainContainer;

  public final FrameLayout bannerContainer;

  public final AppCompatImageView iconOne;

  public final AppCompatImageView iconTwo;

  public final AppCompatImageView iconThree;

  public final LottieAnimationView lottieView;

  public final AppCompatImageView iconFour;

  public final ToolbarBinding toolbar;

  public final TextView titleText;

  public final TextView subtitleText;

  public MainBinding(View root, FrameLayout mainContainer, FrameLayout bannerContainer,
      AppCompatImageView iconOne, AppCompatImageView iconTwo, AppCompatImageView iconThree,
      LottieAnimationView lottieView, AppCompatImageView iconFour, ToolbarBinding toolbar,
      TextView titleText, TextView subtitleText) {
    super(root, 1);
    this.mainContainer = mainContainer;
    this.bannerContainer = bannerContainer;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.iconThree = iconThree;
    this.lottieView = lottieView;
    this.iconFour = iconFour;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  public MainModel getMainModel() {
    return mMainModel;
  }

  /**
   * MainBindingImpl stores the model in mMainModel, ORs in dirty bit 2 and requests a rebind.
   */
  public abstract void setMainModel(MainModel mainModel);

}
