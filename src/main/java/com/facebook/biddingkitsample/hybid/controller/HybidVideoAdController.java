/*
 * Runs a HyBid rewarded video through a bid-then-show cycle. setCompletionLatch creates and loads
 * the ad on the UI thread and counts the latch down once, on load or on failure, storing the bid
 * price on success for getBidPrice. loadAd issues no new request and reports loaded or failed
 * according to readiness. showAd plays the video full-screen without a container. SDK events reach
 * the listener as show, close, click and completion, with the reward event mapped to
 * onAdCompleted.
 */
package com.facebook.biddingkitsample.hybid.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.jh.config.BidConfig;

import java.util.concurrent.CountDownLatch;

import net.pubnative.lite.sdk.rewarded.HyBidRewardedAd;

public class HybidVideoAdController extends AdController {

    private static String LOG_TAG = "DAU-Bidding-HybidVideoAdController";

    private HyBidRewardedAd rewardedAd;
    private AdListener2 listener;
    private Context context;
    private BidConfig bidConfig;
    /**
     * Stays 0.0 unless the load reports positive bid points.
     */
    private double price;


    public HybidVideoAdController(Context context, BidConfig bidConfig) {
        this.context = context;
        this.bidConfig = bidConfig;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void setCompletionLatch(CountDownLatch latch) {
        // The placement is the second comma-separated value of adIdVals; fewer than two parts
        // throws before any load.
        String[] adIdValsSplit = bidConfig.adIdVals.split(",");
        String placementId = adIdValsSplit[1];
        price = 0.0;
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Assigned before load runs, so the loaded callback can read bid points from this
                // field.
                rewardedAd = new HyBidRewardedAd(context, placementId, new HyBidRewardedAd.Listener() {
                    @Override
                    public void onRewardedLoaded() {
                        Integer point = rewardedAd.getBidPoints();
                        Log.d(LOG_TAG, " onAdLoaded point " + point);

                        // Non-positive points keep the price at 0.0; otherwise 80 points, for
                        // example, gives 0.08 and a stored price of 8.0.
                        if(point>0){
                            double price = (double)point/1000;

                            Log.d(LOG_TAG, "hybid auction success price "+price);
                            HybidVideoAdController.this.price = 100*price;
                        }

                        latch.countDown();
                    }

                    @Override
                    public void onRewardedLoadFailed(Throwable throwable) {
                        Log.d(LOG_TAG, " onRewardedLoadFailed " + throwable.getMessage());
                        // Counted down on failure too, so a caller waiting on the latch is
                        // released either way.
                        latch.countDown();
                    }

                    @Override
                    public void onRewardedOpened() {
                        Log.d(LOG_TAG, " onRewardedOpened " );
                        if (listener != null){
                            listener.onAdShow();
                        }

                    }

                    @Override
                    public void onRewardedClosed() {
                        Log.d(LOG_TAG, " onRewardedClosed " );
                        if (listener != null){
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onRewardedClick() {
                        Log.d(LOG_TAG, " onRewardedClick " );

                        if (listener != null){
                            listener.onAdClick();
                        }
                    }

                    @Override
                    public void onReward() {
                        Log.d(LOG_TAG, " onReward " );
                        if (listener != null){
                            // Earning the reward is reported as onAdCompleted.
                            listener.onAdCompleted();
                        }
                    }
                });

                rewardedAd.load();
            }
        });
    }

    @Override
    public double getBidPrice() {
        return price;
    }

    @Override
    public void loadAd(com.facebook.biddingkit.j.Bid bid) {
        Log.d(LOG_TAG, " loadAd ");

        // The request is announced before readiness is checked on the UI thread.
        if (listener != null) {
            listener.onAdRequest();
        }

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null field (no setCompletionLatch yet, or after destroy) or an ad that is not
                // ready reports failure.
                if (rewardedAd != null &&  rewardedAd.isReady()) {

                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else {

                    if (listener != null) {
                        listener.onAdLoadFailed();
                    }
                }
            }
        });
    }

    /**
     * Empty because the rewarded ad plays full-screen and needs no container.
     */
    @Override
    public void bindView(ViewGroup layout) {

    }

    @Override
    public void showAd() {
        Log.d(LOG_TAG, " showAd ");

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The show is skipped silently when the ad is not ready.
                if (rewardedAd != null && rewardedAd.isReady()){
                    rewardedAd.show();

                }

            }
        });
    }

    @Override
    public void destroy() {
        // Runs on the calling thread. Clearing the field makes later loadAd calls report failure.
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
    }
}
