// Stand-in for Google Mobile Ads (play-services-ads, not served): the response of one load: an id of its own per load.
package com.google.android.gms.ads;

import java.util.UUID;

public final class ResponseInfo {
    private final String responseId = UUID.randomUUID().toString();

    public String getResponseId() { return responseId; }
}
