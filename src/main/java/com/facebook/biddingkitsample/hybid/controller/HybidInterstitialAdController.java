/*
 * Runs a HyBid interstitial through a bid-then-show cycle. setCompletionLatch creates and loads
 * the ad on the UI thread and counts the latch down once, on load or on failure, storing the bid
 * price on success for getBidPrice. loadAd issues no request and reports loaded or failed
 * according to whether the ad is ready. showAd displays the ad full-screen by itself, so bindView
 * ignores the layout. The SDK's impression, dismiss and click events are forwarded to the
 * listener.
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

import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd;

public class HybidInterstitialAdController extends AdController {

    private static String LOG_TAG = "DAU-Bidding-HybidInterstitialAdController";

    private HyBidInterstitialAd interstitialAd;
    private AdListener2 listener;
    private Context context;
    private BidConfig bidConfig;
    /**
     * Stays 0.0 unless the load reports positive bid points.
     */
    private double price;

    public HybidInterstitialAdController(Context context, BidConfig bidConfig) {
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
        // throws here.
        String[] adIdValsSplit = bidConfig.adIdVals.split(",");
        String placementId = adIdValsSplit[1];
        price = 0.0;
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener reads interstitialAd, which is assigned before load is called, so
                // the field is set when the loaded callback runs.
                interstitialAd = new HyBidInterstitialAd(context, placementId, new HyBidInterstitialAd.Listener() {
                    @Override
                    public void onInterstitialLoaded() {
                        Integer point = interstitialAd.getBidPoints();
                        Log.d(LOG_TAG, " onAdLoaded point " + point);
                        // Same scaling as the other controllers: 1500 points gives 1.5 and a
                        // stored price of 150.0.
                        if(point>0){
                            double price = (double)point/1000;

                            Log.d(LOG_TAG, "hybid auction success price "+price);
                            HybidInterstitialAdController.this.price = 100*price;
                        }
                        latch.countDown();
                    }

                    @Override
                    public void onInterstitialLoadFailed(Throwable throwable) {
                        com.facebook.biddingkit.o.BidLogger.debug(LOG_TAG, " onAdLoadFailed " + throwable.getMessage());
                        // The ad object is kept after a failure, so loadAd and showAd depend on
                        // isReady rather than on a null field.
                        latch.countDown();
                    }

                    @Override
                    public void onInterstitialImpression() {
                        com.facebook.biddingkit.o.BidLogger.debug(LOG_TAG, " onInterstitialImpression " );
                        if (listener != null){
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onInterstitialDismissed() {
                        com.facebook.biddingkit.o.BidLogger.debug(LOG_TAG, " onInterstitialDismissed " );

                        if (listener != null){
                            // Dismissal is reported to the listener as onAdClosed.
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onInterstitialClick() {
                        com.facebook.biddingkit.o.BidLogger.debug(LOG_TAG, " onInterstitialClick " );

                        if (listener != null){
                            listener.onAdClick();
                        }
                    }
                });

                interstitialAd.load();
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

        if (listener != null) {
            listener.onAdRequest();
        }

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success needs both a created ad and readiness. Before setCompletionLatch or
                // after destroy the field is null, and failure is reported.
                if (interstitialAd != null &&  interstitialAd.isReady()) {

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
     * Left empty because the interstitial draws its own screen and needs no container.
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
                if (interstitialAd != null && interstitialAd.isReady()){
                    interstitialAd.show();

                }

            }
        });
    }

    @Override
    public void destroy() {
        // Unlike the banner, this runs on the calling thread rather than being posted to the UI
        // thread.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
