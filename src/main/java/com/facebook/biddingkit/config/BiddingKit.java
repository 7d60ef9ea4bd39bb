/*
 * Process-wide bidding kit settings kept in static fields: the application context and app id
 * stored by initialize, a logging flag forwarded to SdkReporter, and a request timeout that
 * defaults to 10000 ms. Only the first initialize call with a non-null context takes effect, and
 * later calls keep the first app id. Reporter setup runs on a background executor, so it may
 * finish after initialize returns.
 */
package com.facebook.biddingkit.config;

import android.content.Context;

import com.facebook.biddingkit.log.SdkReporter;
import com.facebook.biddingkit.util.BackgroundExecutor;
import com.facebook.biddingkit.util.DeviceUtils;

public class BiddingKit {
    private static boolean initialized;
    private static boolean loggingEnabled;
    private static int timeoutMs = 10000;
    private static volatile Context appContext;
    private static volatile String appId;

    public synchronized static void initialize(final Context context) {
        // Passes an empty app id, which ChartboostConfig treats as no configuration.
        initialize(context, "");
    }

    public synchronized static void initialize(final Context context, final String appId) {
        if (!initialized) {
            // The exception is thrown before initialized is set, so a later call with a real
            // context can still succeed.
            if (context == null) {
                throw new IllegalArgumentException("Missing Context");
            }
            appContext = context.getApplicationContext();
            initialized = true;
            BiddingKit.appId = appId;
            BackgroundExecutor.EXECUTOR.execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            SdkReporter.initialize(context, DeviceUtils.isDebugMode(context), "3.1.1", appId);
                        }
                    });
        }
    }

    public static synchronized void setLoggingEnabled(boolean enable) {
        loggingEnabled = enable;
        SdkReporter.setLoggingEnabled(loggingEnabled);
    }

    public static synchronized void setTimeoutMs(int timeout) {
        timeoutMs = timeout;
    }

    public static synchronized int getTimeoutMs() {
        return timeoutMs;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getAppId() {
        return appId;
    }
}
