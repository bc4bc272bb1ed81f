// Stand-in for an internal of Google Mobile Ads (not served): its bundled protobuf's invalid-message
// exception, as CodecUtils' pasted UTF-8 decoders throw it: `rd2.b()` makes the invalid-UTF-8 one.
package com.google.android.gms.internal.ads;

import java.io.IOException;

public class rd2 extends IOException {
    public rd2(String message) {
        super(message);
    }

    public static rd2 b() {
        return new rd2("Protocol message had invalid UTF-8.");
    }
}
