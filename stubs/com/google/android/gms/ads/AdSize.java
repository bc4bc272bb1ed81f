// Stand-in for Google Mobile Ads (play-services-ads, not served): a banner size in dp.
package com.google.android.gms.ads;

public final class AdSize {
    private final int height;

    /**
     * The width is dropped here; the SDK keeps it for getWidth.
     */
    public AdSize(int width, int height) {
        this.height = height;
    }

    public int getHeight() { return height; }
}
