// Stand-in for the InMobi SDK's start-up: it answers on the main looper, failed only for an empty account id.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

public class InMobiSdk {
    public static void init(Context context, String accountId, JSONObject consent,
                            SdkInitializationListener listener) {
        final Error error = TextUtils.isEmpty(accountId) ? new Error("Account id is empty") : null;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(error));
    }
}
