// Stand-in for the HyBid SDK's start-up.
package net.pubnative.lite.sdk;

import android.app.Application;

public class HyBid {
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Ignores both arguments, unlike HyBid.
     */
    public static void initialize(String appToken, Application application) {
        initialized = true;
    }
}
