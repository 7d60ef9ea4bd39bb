/*
 * Stand-in for the Amazon publisher SDK's interstitial. Fetching with the bid info of a filled bid loads it (an
 * empty bid info fails), answering on the main looper; a show of the loaded ad runs it through: opened,
 * impression, closed. It has no view of its own, so the callbacks get null.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class DTBAdInterstitial {
    private final DTBAdInterstitialListener listener;
    private boolean loaded;

    public DTBAdInterstitial(Context context, DTBAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void fetchAd(String bidInfo) {
        loaded = false;
        final boolean fill = !TextUtils.isEmpty(bidInfo);
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = fill;
            if (fill) {
                listener.onAdLoaded(null);
            } else {
                listener.onAdFailed(null);
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdOpen(null);
            listener.onImpressionFired(null);
            listener.onAdClosed(null);
        });
    }
}
