package com.facebook.biddingkit.o;

import android.util.Log;

import com.facebook.biddingkit.log.SdkReporter;

/**
 * Logging of the kit. Debug lines are written only while logging is enabled; errors always.
 */
public class b_2 {
    private static final String a = "BiddingKit-";

    public static void a(String tag, String msg) {
        if (SdkReporter.isLoggingEnabled()) {
            Log.d(a + tag, msg);
        }
    }

    public static void b(String tag, String msg) {
        Log.e(a + tag, msg);
    }

    public static void b(String tag, String msg, Throwable t) {
        Log.e(a + tag, msg, t);
    }
}
