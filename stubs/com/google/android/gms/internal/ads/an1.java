// Stand-in for an internal of Google Mobile Ads (not served): its bundled OMID logger's debug flag `a`,
// as CodecUtils' pasted logError reads it.
package com.google.android.gms.internal.ads;

public final class an1 {
    public static final Boolean a = Boolean.FALSE;
}
