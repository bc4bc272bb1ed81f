package app.ads2;

import adsdk.AdConfigInfo;
import adsdk.AdResponseInfo;
import adsdk.AdValueListener;
import adsdk.AdViewHolder;
import app.ads.AdRevenueTracker;
import app.adunits.AdRecord;
import kotlinutil.Intrinsics;
import kotlinx.coroutines.o0_2;

/**
 * Reports the paid value of a loaded banner. It starts an upload coroutine in EventReporter.scope,
 * then passes the value and response id to two trackers.
 */
public final class BannerAdLoadListener implements AdValueListener {
    public final AdRecord bannerAd;
    public final AdLocation adLocation;

    public BannerAdLoadListener(AdRecord bannerAd, AdLocation adLocation) {
        this.bannerAd = bannerAd;
        this.adLocation = adLocation;
    }

    @Override
    public final void onAdLoaded(AdConfigInfo adInfo) {
        Intrinsics.checkNotNullParameter(bannerAd, "$bannerAd");
        Intrinsics.checkNotNullParameter(adLocation, "$adLocation");

        kotlinx.coroutines.internal.c_2 scope = EventReporter.scope;
        kotlinx.coroutines.scheduling.c_2 defaultDispatcher = o0_2.a;
        // This only schedules the upload. The revenue calls below run without waiting for it.
        com.google.android.gms.internal.ads.f_2.h(scope, kotlinx.coroutines.internal.k_2.a,
                new BannerUploadCoroutine(adInfo, adLocation, bannerAd, null), 2);

        double valueMicros = adInfo.valueMicros;
        AdViewHolder adView1 = bannerAd.adView;
        Intrinsics.checkNotNull(adView1);
        AdResponseInfo responseInfo = adView1.getResponseInfo();
        Intrinsics.checkNotNull(responseInfo);

        EventReporter.reportRevenue(valueMicros, String.valueOf(responseInfo.getResponseId()));

        // The view is read again after reportRevenue. If it was cleared in between, this check
        // throws after the first tracker has already run, and trackAdRevenue is skipped.
        AdViewHolder adView2 = bannerAd.adView;
        Intrinsics.checkNotNull(adView2);
        AdResponseInfo responseInfo2 = adView2.getResponseInfo();
        Intrinsics.checkNotNull(responseInfo2);

        AdRevenueTracker.trackAdRevenue(adInfo, String.valueOf(responseInfo2.getResponseId()));
    }
}
