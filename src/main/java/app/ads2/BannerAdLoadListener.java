/*
 * Reports the revenue of each paid banner event to three sinks in order: an upload launched on
 * EventReporter's shared coroutine scope, EventReporter.logAdRevenue and
 * AdRevenueTracker.trackAdRevenue. The last two are keyed by the response id of the record's
 * AdView. The record must therefore hold a view with response info when an event arrives, or a
 * null check throws partway through.
 */
package app.ads2;

import app.ads.AdRevenueTracker;
import app.entity.AdRecord;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class BannerAdLoadListener implements OnPaidEventListener {
    public final AdRecord bannerAd;
    public final AdLocation adLocation;

    public BannerAdLoadListener(AdRecord bannerAd, AdLocation adLocation) {
        this.bannerAd = bannerAd;
        this.adLocation = adLocation;
    }

    @Override
    public final void onPaidEvent(AdValue adInfo) {
        // Both captured fields are checked first, so a null record or location throws before
        // anything is reported.
        Intrinsics.checkNotNullParameter(bannerAd, "$bannerAd");
        Intrinsics.checkNotNullParameter(adLocation, "$adLocation");

        CoroutineScope scope = EventReporter.scope;
        EventReporter.launchBannerUpload(scope, adInfo, adLocation, bannerAd);

        // The SDK's long micros value is widened to a double without scaling, so 1500000 micros
        // stays 1500000.0.
        double valueMicros = adInfo.getValueMicros();
        AdView adView1 = bannerAd.getAdView();
        Intrinsics.checkNotNull(adView1);
        ResponseInfo responseInfo = adView1.getResponseInfo();
        Intrinsics.checkNotNull(responseInfo);

        EventReporter.logAdRevenue(valueMicros, String.valueOf(responseInfo.getResponseId()));

        // The view is read again after logAdRevenue. If it was cleared in between, this check
        // throws after the first tracker has already run, and trackAdRevenue is skipped.
        AdView adView2 = bannerAd.getAdView();
        Intrinsics.checkNotNull(adView2);
        ResponseInfo responseInfo2 = adView2.getResponseInfo();
        Intrinsics.checkNotNull(responseInfo2);

        AdRevenueTracker.trackAdRevenue(adInfo, String.valueOf(responseInfo2.getResponseId()));
    }
}
