package app.ads2;

import adsdk.AdConfigInfo;
import adsdk.AdResponseInfo;
import adsdk.AdValueListener;
import app.ads.AdRevenueTracker;
import app.adunits.NativeCAd;
import kotlinutil.Intrinsics;
import kotlinx.coroutines.o0_2;
import nativeads.NativeAdData;

/**
 * Reports the paid value of a loaded native ad. It starts an upload job in EventReporter.scope,
 * then passes the value and response id to two trackers.
 */
public final class NativeAdLoadListener implements AdValueListener {
    public final NativeCAd nativeAd;
    public final AdLocation adLocation;

    public NativeAdLoadListener(NativeCAd nativeAd, AdLocation adLocation) {
        this.nativeAd = nativeAd;
        this.adLocation = adLocation;
    }

    @Override
    public final void onAdLoaded(AdConfigInfo adInfo) {
        Intrinsics.checkNotNullParameter(nativeAd, "$nativeCAd");
        Intrinsics.checkNotNullParameter(adLocation, "$adLocation");

        kotlinx.coroutines.internal.c_2 scope = EventReporter.scope;
        kotlinx.coroutines.scheduling.c_2 defaultDispatcher = o0_2.a;
        // This only schedules the upload. The revenue calls below run without waiting for it.
        com.google.android.gms.internal.ads.f_2.h(scope, kotlinx.coroutines.internal.k_2.a,
                new NativeAdUploadJob(adInfo, adLocation, nativeAd, null), 2);

        double valueMicros = adInfo.valueMicros;

        NativeAdData adView1 = nativeAd.loadedAd;
        Intrinsics.checkNotNull(adView1);
        AdResponseInfo responseInfo = adView1.getResponseInfo();
        Intrinsics.checkNotNull(responseInfo);

        EventReporter.reportRevenue(valueMicros, String.valueOf(responseInfo.getResponseId()));
        // loadedAd is read again after reportRevenue. If it was cleared in between, this check
        // throws after the first tracker has already run, and trackAdRevenue is skipped.
        NativeAdData adView2 = nativeAd.loadedAd;
        Intrinsics.checkNotNull(adView2);
        AdResponseInfo responseInfo2 = adView2.getResponseInfo();
        Intrinsics.checkNotNull(responseInfo2);

        AdRevenueTracker.trackAdRevenue(adInfo, String.valueOf(responseInfo2.getResponseId()));
    }
}
