/*
 * Declares the native ad banner's views as final fields: the app icon, body text, call-to-action
 * button, headline, media view and the NativeAdView that wraps them. The subclass locates each
 * view and passes it to the constructor. No variable is declared, so these references are all the
 * binding holds.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

public abstract class NativeAdBannerBinding extends ViewDataBinding {

  public final AppCompatImageView iconImage;

  public final TextView bodyText;

  public final AppCompatButton callToActionButton;

  public final TextView headlineText;

  public final MediaView mediaView;

  public final NativeAdView nativeAdView;

  public NativeAdBannerBinding(View root, AppCompatImageView iconImage, TextView bodyText,
      AppCompatButton callToActionButton, TextView headlineText, MediaView mediaView,
      NativeAdView nativeAdView) {
    // The views come from the subclass.
    super(root, 0);
    this.iconImage = iconImage;
    this.bodyText = bodyText;
    this.callToActionButton = callToActionButton;
    this.headlineText = headlineText;
    this.mediaView = mediaView;
    this.nativeAdView = nativeAdView;
  }

}
