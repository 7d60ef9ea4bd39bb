/*
 * Both methods write the message at debug level under one shared tag, so all framework lines can
 * be filtered together.
 */
package com.jh.g;

import android.util.Log;

/**
 * Logging of the ad framework, to logcat.
 */
public final class LogUtil {
    private static final String TAG = "DBT-AD";

    private LogUtil() {
    }

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }
}
