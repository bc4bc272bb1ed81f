// Stand-in for Google Mobile Ads (play-services-ads, not served): receives paid events.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
