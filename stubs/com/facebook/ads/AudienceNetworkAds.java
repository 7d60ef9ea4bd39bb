// Stand-in for the Audience Network SDK's AudienceNetworkAds: the SDK start-up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /** The stand-in has nothing to start: its ads answer from StandInFill. */
    public static void initialize(Context context) {
    }
}
