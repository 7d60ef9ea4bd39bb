/*
 * Stand-in for a Chartboost rewarded ad (com.chartboost.sdk.ads.Rewarded): cache fills as the test's setting
 * says, show plays a cached ad once and earns its reward; both answer through the callback on the main looper.
 */
package com.chartboost.sdk.ads;

import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.StandInFill;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

public class Rewarded {
    private final String location;
    private final RewardedCallback callback;
    private boolean cached;
    private double price;

    /**
     * The mediation argument is ignored in this stub, unlike the Chartboost SDK, which takes it to
     * describe the mediating SDK.
     */
    public Rewarded(String location, RewardedCallback callback, Object mediation) {
        this.location = location;
        this.callback = callback;
    }

    public void cache() {
        boolean filled = StandInFill.price != null;
        double fillPrice = filled ? StandInFill.price : 0;
        post(() -> {
            cached = cached || filled;
            price = filled ? fillPrice : price;
            callback.onAdLoaded(new CacheEvent(location), filled ? null : new CacheError("no fill"));
        });
    }

    public boolean isCached() {
        return cached;
    }

    /** The price of the cached ad, which a bidding controller bids with. */
    public double getPrice() {
        return price;
    }

    public void show() {
        post(() -> {
            callback.onAdRequestedToShow(new ShowEvent(location));
            if (!cached) {
                callback.onAdShown(new ShowEvent(location), new ShowError("no ad cached"));
                return;
            }
            cached = false;
            callback.onAdShown(new ShowEvent(location), null);
            callback.onImpressionRecorded(new ImpressionEvent(location));
            callback.onRewardEarned(new RewardEvent(location));
            callback.onAdDismiss(new DismissEvent(location));
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
