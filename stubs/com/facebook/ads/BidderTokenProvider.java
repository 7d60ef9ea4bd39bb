// Stand-in for the Audience Network SDK's BidderTokenProvider: the token a bid request carries.
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

public class BidderTokenProvider {
    /** A fresh token on each call. */
    public static String getBidderToken(Context context) {
        return UUID.randomUUID().toString();
    }
}
