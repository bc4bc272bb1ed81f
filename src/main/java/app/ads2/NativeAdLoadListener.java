/*
 * Reports the revenue of each paid native ad event to three sinks in order: an upload launched on
 * EventReporter's shared coroutine scope, EventReporter.logAdRevenue and
 * AdRevenueTracker.trackAdRevenue. The last two are keyed by the response id of the wrapped
 * NativeAd. The wrapper must therefore hold a loaded ad with response info when an event arrives,
 * or a null check throws partway through.
 */
package app.ads2;

import app.ads.AdRevenueTracker;
import app.entity.NativeCAd;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class NativeAdLoadListener implements OnPaidEventListener {
    public final NativeCAd nativeAd;
    public final AdLocation adLocation;

    public NativeAdLoadListener(NativeCAd nativeAd, AdLocation adLocation) {
        this.nativeAd = nativeAd;
        this.adLocation = adLocation;
    }

    @Override
    public final void onPaidEvent(AdValue adInfo) {
        // Both captured fields are checked first, so a null wrapper or location throws before
        // anything is reported.
        Intrinsics.checkNotNullParameter(nativeAd, "$nativeCAd");
        Intrinsics.checkNotNullParameter(adLocation, "$adLocation");

        CoroutineScope scope = EventReporter.scope;
        EventReporter.launchNativeUpload(scope, adInfo, adLocation, nativeAd);

        // The SDK's long micros value is widened to a double without scaling, so 250000 micros
        // stays 250000.0.
        double valueMicros = adInfo.getValueMicros();

        NativeAd loadedAd1 = nativeAd.getNativeAd();
        Intrinsics.checkNotNull(loadedAd1);
        ResponseInfo responseInfo = loadedAd1.getResponseInfo();
        Intrinsics.checkNotNull(responseInfo);

        EventReporter.logAdRevenue(valueMicros, String.valueOf(responseInfo.getResponseId()));
        // loadedAd is read again after logAdRevenue. If it was cleared in between, this check
        // throws after the first tracker has already run, and trackAdRevenue is skipped.
        NativeAd loadedAd2 = nativeAd.getNativeAd();
        Intrinsics.checkNotNull(loadedAd2);
        ResponseInfo responseInfo2 = loadedAd2.getResponseInfo();
        Intrinsics.checkNotNull(responseInfo2);

        AdRevenueTracker.trackAdRevenue(adInfo, String.valueOf(responseInfo2.getResponseId()));
    }
}
