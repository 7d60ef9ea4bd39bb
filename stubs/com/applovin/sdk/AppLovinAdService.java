/*
 * Stand-in for the AppLovin SDK's ad service: makes bid tokens and loads the ad a bid's token names, answering
 * on the main looper, filled or not as StandInFill says.
 */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class AppLovinAdService {
    AppLovinAdService() {
    }

    /** A fresh token on each call. */
    public String getBidToken() {
        return UUID.randomUUID().toString();
    }

    /**
     * The token is ignored: any token, even an unknown one, loads as StandInFill says.
     */
    public void loadNextAdForAdToken(String adToken, AppLovinAdLoadListener listener) {
        final boolean fill = StandInFill.revenue != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                listener.adReceived(new AppLovinAd());
            } else {
                listener.failedToReceiveAd(204);
            }
        });
    }
}
