// Stand-in for Google Mobile Ads (play-services-ads, not served): SDK start-up; nothing to set up in the stand-in.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    public static void initialize(Context context) {
        Log.i("MobileAds", "stand-in initialized");
    }
}
