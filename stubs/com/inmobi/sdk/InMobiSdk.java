// Stand-in for the InMobi SDK's start-up: it answers on the main looper, failed only for an empty account id.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

public class InMobiSdk {
    /** The consent object of the last start, as the SDK keeps it for its requests. */
    public static JSONObject consent;

    public static void init(Context context, String accountId, JSONObject consent,
                            SdkInitializationListener listener) {
        InMobiSdk.consent = consent;
        final Error error = TextUtils.isEmpty(accountId) ? new Error("Account id is empty") : null;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(error));
    }
}
