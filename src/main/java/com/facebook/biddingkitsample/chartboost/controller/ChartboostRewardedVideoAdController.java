/*
 * Runs one Chartboost rewarded video through a bid. setCompletionLatch starts the SDK, then caches
 * an ad for the third id, and the cache callback records the price and releases the latch.
 * getBidPrice serves the auction once the latch opens. loadAd only reports the cached state on the
 * UI thread, and showAd plays the ad. The fields price and rewarded are shared between SDK
 * callbacks and host calls, and the listener receives load, show, click, close and reward events.
 */
package com.facebook.biddingkitsample.chartboost.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.chartboost.sdk.events.StartError;
import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.jh.adapters.ChartBoostInitManager;
import com.jh.config.BidConfig;

import java.util.concurrent.CountDownLatch;

/**
 * Caches a Chartboost rewarded video during the auction and bids its price; loadAd reports the
 * cached ad and showAd plays it.
 */
public class ChartboostRewardedVideoAdController extends AdController {
    private static String LOG_TAG = "DAU-Bidding-ChartboostRewardedVideoAdController";

    private Rewarded rewarded;
    private AdListener2 listener;
    private Context context;
    private BidConfig bidConfig;
    /**
     * CPM times 100 of the cached video. It is 0 until a cache succeeds and is set back to 0 at
     * each new bid.
     */
    private double price;

    public ChartboostRewardedVideoAdController(Context context, BidConfig bidConfig) {
        this.context = context;
        this.bidConfig = bidConfig;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * adIdVals is "appId,appSignature,placement". The latch is counted down once: when the cache
     * answers, or when the SDK fails to start.
     */
    @Override
    public void setCompletionLatch(CountDownLatch latch) {
        String[] ids = bidConfig.adIdVals.split(",");
        // Cleared before starting so a failed start or cache leaves a bid of 0, not the previous
        // auction's price.
        price = 0;
        // ids[0] and ids[1] are read here on the calling thread, so a string with fewer than two
        // parts throws before any callback, and AdapterBase.preLoadAd catches it and counts the
        // latch down.
        ChartBoostInitManager.getInstance().initSDK(context, ids[0], ids[1], new ChartBoostInitManager.InitListener() {
            @Override
            public void onInitSucceed() {
                // Replaces the ad of any earlier auction, so loadAd and showAd act on the newest
                // successfully started cache.
                rewarded = new Rewarded(ids[2], new Callback(latch), null);
                rewarded.cache();
            }

            @Override
            public void onInitFail(@Nullable StartError error) {
                Log.d(LOG_TAG, " onInitFail " + error);
                latch.countDown();
            }
        });
    }

    @Override
    public double getBidPrice() {
        return price;
    }

    @Override
    public void loadAd(com.facebook.biddingkit.j.Bid bid) {
        // onAdRequest is reported before the UI-thread check. The context must be an Activity,
        // otherwise the cast throws ClassCastException.
        Log.d(LOG_TAG, " loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad was cached during the auction; nothing new is requested here.
                if (listener != null) {
                    // Fails when no start succeeded or when the cache answered with an error,
                    // because the video is then missing or not cached.
                    if (rewarded != null && rewarded.isCached()) {
                        listener.onAdLoaded();
                    } else {
                        listener.onAdLoadFailed();
                    }
                }
            }
        });
    }

    @Override
    public void bindView(ViewGroup viewGroup) {
    }

    @Override
    public void showAd() {
        Log.d(LOG_TAG, " showAd ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An uncached or missing video is skipped without telling the listener.
                if (rewarded != null && rewarded.isCached()) {
                    rewarded.show();
                }
            }
        });
    }

    @Override
    public void destroy() {
    }

    /**
     * Holds the latch of the auction that created it, so each cache answer releases exactly that
     * auction's latch.
     */
    private class Callback implements RewardedCallback {
        private final CountDownLatch latch;

        Callback(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onAdLoaded(CacheEvent event, CacheError error) {
            Log.d(LOG_TAG, " onAdLoaded " + event + " " + error);
            // The SDK reports a CPM, kept scaled by 100 like the other networks, e.g. 1.5 gives 150.
            if (error == null) {
                price = rewarded.getPrice() * 100;
            }
            // Released on failure too, so the auction does not wait after a failed cache, and the
            // bid stays at 0.
            latch.countDown();
        }

        /**
         * A null error reports onAdShow; otherwise the message of the error's exception goes to
         * onAdShowFailed.
         */
        @Override
        public void onAdShown(ShowEvent event, ShowError error) {
            if (listener != null) {
                if (error == null) {
                    listener.onAdShow();
                } else {
                    listener.onAdShowFailed(error.getException().getMessage());
                }
            }
        }

        @Override
        public void onAdClicked(ClickEvent event, ClickError error) {
            if (listener != null) {
                listener.onAdClick();
            }
        }

        /**
         * Deliberately empty: the listener hears about the show through onAdShown only.
         */
        @Override
        public void onAdRequestedToShow(ShowEvent event) {
        }

        @Override
        public void onAdDismiss(DismissEvent event) {
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onImpressionRecorded(ImpressionEvent event) {
        }

        /**
         * The reward is reported as onAdCompleted, and the details of the event are not passed on.
         */
        @Override
        public void onRewardEarned(RewardEvent event) {
            if (listener != null) {
                listener.onAdCompleted();
            }
        }
    }
}
