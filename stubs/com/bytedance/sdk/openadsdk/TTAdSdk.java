/*
 * Stand-in for the Pangle SDK entry (com.bytedance.sdk.openadsdk.TTAdSdk): start with an app id, answered on the main
 * looper, and the ad manager.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager adManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        // Any nonempty app id succeeds here, unlike Pangle, where an unregistered id fails.
        boolean ok = config != null && !TextUtils.isEmpty(config.appId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (ok) {
                callback.success();
            } else {
                callback.fail(-1, "app id missing");
            }
        });
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
