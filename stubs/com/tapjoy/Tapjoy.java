/*
 * Stand-in for the Tapjoy SDK entry (com.tapjoy.Tapjoy): connect with an SDK key, answered on the main looper, the
 * user token the connect generates, and placements.
 */
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Hashtable;
import java.util.UUID;

public class Tapjoy {
    private static volatile String userToken;

    /**
     * The context and flags go unused here, unlike in Tapjoy.
     */
    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        boolean ok = !TextUtils.isEmpty(sdkKey);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                userToken = UUID.randomUUID().toString();
            }
            if (listener == null) {
                return;
            }
            if (ok) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailure();
            }
        });
    }

    /**
     * Empty here; Tapjoy turns its debug logging on.
     */
    public static void setDebugEnabled(boolean enabled) {
    }

    /** The token for a bid request; null until a connect succeeds. */
    public static String getUserToken() {
        return userToken;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    static boolean isConnected() {
        return userToken != null;
    }
}
