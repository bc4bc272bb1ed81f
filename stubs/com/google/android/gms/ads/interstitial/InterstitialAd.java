// Stand-in for Google Mobile Ads (play-services-ads, not served): an interstitial. A load posts on the main looper and
// delivers a blank ad; show() reports shown (and the impression), then closed, as the SDK does
// once the user closes the ad. An ad shows once: a second show() reports a failed show (ad reused), as the SDK does.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    /**
     * Always delivers an ad here; the SDK can call onAdFailedToLoad instead.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        MAIN.post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public FullScreenContentCallback getFullScreenContentCallback() { return fullScreenContentCallback; }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { fullScreenContentCallback = callback; }

    public void show(Activity activity) {
        MAIN.post(() -> {
            FullScreenContentCallback cb = fullScreenContentCallback;
            if (cb == null) return;
            if (shown) {
                cb.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                return;
            }
            shown = true;
            cb.onAdShowedFullScreenContent();
            cb.onAdImpression();
            MAIN.post(cb::onAdDismissedFullScreenContent);
        });
    }
}
