/*
 * Stand-in for the Chartboost SDK entry (com.chartboost.sdk.Chartboost): the data-use consent, and the start with an
 * app id and signature, answered through its callback on the main looper.
 */
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.GDPR;

public class Chartboost {
    private static GDPR consent;
    private static LoggingLevel loggingLevel;

    public static void addDataUseConsent(Context context, GDPR gdpr) {
        consent = gdpr;
    }

    /**
     * Any non-empty app id and signature start successfully in this stub and the context is
     * ignored, unlike the Chartboost SDK, which can also fail the start for credentials it does
     * not accept.
     */
    public static void startWithAppId(Context context, String appId, String appSignature, StartCallback callback) {
        boolean ok = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSignature);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onStartCompleted(ok ? null : new StartError("app id or app signature missing"));
            }
        });
    }

    /**
     * The level is only stored in this stub and nothing reads it, unlike the Chartboost SDK, which
     * changes how much it logs.
     */
    public static void setLoggingLevel(LoggingLevel level) {
        loggingLevel = level;
    }
}
