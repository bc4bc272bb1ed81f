// Stand-in for an internal of Google Mobile Ads (not served): its bundled Tink FIPS helper
// (TinkFipsUtil), as NetUtils calls it: the helper's logger `a` and the FIPS-only flag `a()`.
package com.google.android.gms.internal.ads;

import java.util.logging.Logger;

public final class z22 {
    public static final Logger a = Logger.getLogger("com.google.crypto.tink.config.internal.TinkFipsUtil");

    /** Whether only FIPS-validated crypto may be used: fixed by the build, and this is not a FIPS build. */
    public static boolean a() {
        return false;
    }
}
