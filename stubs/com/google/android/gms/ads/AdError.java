// Stand-in for Google Mobile Ads (play-services-ads, not served): an ad error with its code.
package com.google.android.gms.ads;

public class AdError {
    private final int code;

    /**
     * The message is dropped here; the SDK keeps it for getMessage.
     */
    public AdError(int code, String message) {
        this.code = code;
    }

    public int getCode() { return code; }
}
