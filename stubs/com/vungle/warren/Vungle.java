/*
 * Stand-in for the Vungle SDK entry (com.vungle.warren.Vungle): the start with an app id, generated bid tokens,
 * whether an ad markup can play, and playing it, answered on the main looper. The SDK keeps
 * the application context it is first given.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.UUID;

public class Vungle {
    static Context appContext;

    public static void init(String appId, Context context, InitCallback callback) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        boolean ok = !TextUtils.isEmpty(appId) && appContext != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                callback.onSuccess();
            } else {
                callback.onError(new VungleException("app id or context missing"));
            }
        });
    }

    public static String getAvailableBidTokens(Context context, String placementId, int size) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        return UUID.randomUUID().toString();
    }

    /**
     * Decided here by the fill setting and non-empty strings, not by whether Vungle has loaded the
     * ad.
     */
    public static boolean canPlayAd(String placementId, String markup) {
        return StandInFill.fill && !TextUtils.isEmpty(placementId) && !TextUtils.isEmpty(markup);
    }

    /**
     * No ad is displayed here; the callbacks fire at once as if Vungle had shown it to completion.
     */
    public static void playAd(String placementId, String markup, AdConfig config, PlayAdCallback callback) {
        boolean playable = canPlayAd(placementId, markup);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (!playable) {
                callback.onError(placementId, new VungleException("ad can not be played"));
                return;
            }
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId, true, false);
            callback.onAdEnd(placementId);
        });
    }
}
