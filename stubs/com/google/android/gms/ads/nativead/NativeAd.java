// Stand-in for Google Mobile Ads (play-services-ads, not served): a native ad. Loads are blank: no headline, body, call to
// action or icon.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    private final ResponseInfo responseInfo = new ResponseInfo();

    public String getHeadline() { return null; }

    public String getBody() { return null; }

    public String getCallToAction() { return null; }

    public Image getIcon() { return null; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    /** Nothing is paid for a blank native ad, so the listener is not kept. */
    public void setOnPaidEventListener(OnPaidEventListener listener) {}

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
