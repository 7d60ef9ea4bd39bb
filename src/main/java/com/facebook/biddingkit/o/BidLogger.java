/*
 * Thin wrapper over android.util.Log that adds a common tag prefix and gates debug output on
 * SdkReporter's flag.
 */
package com.facebook.biddingkit.o;

import android.util.Log;

import com.facebook.biddingkit.log.SdkReporter;

/**
 * Logging of the kit. Debug lines are written only while logging is enabled; errors always.
 */
public class BidLogger {
    /**
     * Prepended to every tag, e.g. the tag MaxBidder is logged as BiddingKit-MaxBidder.
     */
    private static final String TAG_PREFIX = "BiddingKit-";

    public static void debug(String tag, String msg) {
        // The flag is read on every call, so turning logging on or off takes effect at once.
        if (SdkReporter.isLoggingEnabled()) {
            Log.d(TAG_PREFIX + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(TAG_PREFIX + tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(TAG_PREFIX + tag, msg, t);
    }
}
