/*
 * Holds a process-wide logging flag that BidLogger reads before every debug line. Also writes a
 * start-up debug line with the version and the package name.
 */
package com.facebook.biddingkit.log;

import android.content.Context;

/**
 * Holds the kit's logging switch and reports the kit's start.
 */
public class SdkReporter {
    /**
     * Volatile, so a change made on one thread is seen by bidders logging from other threads; it
     * starts false, so debug output is off until enabled.
     */
    private static volatile boolean loggingEnabled;

    public static void initialize(Context context, boolean debug, String version, String appId) {
        // Goes through BidLogger.debug, so this line appears only if setLoggingEnabled(true) ran
        // before initialize.
        com.facebook.biddingkit.o.BidLogger.debug("SdkReporter", "BiddingKit " + version + " started in "
                + context.getPackageName() + (debug ? " (debug build)" : ""));
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }
}
