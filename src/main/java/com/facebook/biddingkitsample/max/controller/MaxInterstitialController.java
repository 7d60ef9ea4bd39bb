/*
 * Runs a MAX interstitial auction and later shows the winning ad. setCompletionLatch replaces any
 * earlier ad with a new MaxInterstitialAd for the first configured ad unit and loads it. Each load
 * outcome counts the latch down once, so a waiting caller can then read getBidPrice. loadAd only
 * reports the state of the loaded ad through the listener on the UI thread, and showAd displays it
 * there. Display, close, click and show-failure events come straight from the same MaxAdListener.
 * The context must be an Activity, because it is cast for the SDK and for UI-thread posting.
 */
package com.facebook.biddingkitsample.max.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.facebook.biddingkit.j.Bid;
import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.jh.config.AdPlatConfig;
import com.jh.config.BidConfig;

import java.util.concurrent.CountDownLatch;

/**
 * Max 竞价对接: 插屏
 */
public class MaxInterstitialController extends AdController {

    private static String logTag = "DAU-Bidding-MaxInterstitialAdController";

    private AdListener2 listener;
    /**
     * Set to null after a load failure or destroy; every later step checks for null before using
     * it.
     */
    private MaxInterstitialAd interstitialAd;

    private BidConfig bidConfig;
    private AdPlatConfig adPlatConfig;

    private Context context;

    /**
     * Stays 0 unless a non-null ad loads during the current auction.
     */
    private double bidPrice;

    public MaxInterstitialController(Context ctx, BidConfig bidConfig, AdPlatConfig adPlatConfig) {
        this.context = ctx;
        this.bidConfig = bidConfig;
        this.adPlatConfig = adPlatConfig;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void setCompletionLatch(final CountDownLatch latch) {
        // Reset before each auction so a failed round reports 0 rather than the previous price.
        bidPrice = 0d;

        // The ad unit id is the first comma-separated value of adIdVals.
        String[] adIdArr = bidConfig.adIdVals.split(",");
        final String adUnitId = adIdArr[0];

        // Any ad from an earlier auction is destroyed before the new one is built, so only one
        // instance is kept.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        } 
        interstitialAd = new MaxInterstitialAd(adUnitId, (Activity)context);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                Log.d(logTag, " onAdLoaded ");
                // A null ad still releases the latch and leaves bidPrice at 0.
                if (ad == null) {
                    latch.countDown();
                    return;
                }
                String revenuePrecision = ad.getRevenuePrecision(); //获取该广告收入的准确性
                double revenue = ad.getRevenue();
                String networkName = ad.getNetworkName();  //最高价广告

                Log.d(logTag, "Max auction success price " + revenue + " network " + networkName + " getRevenuePrecision " + revenuePrecision);
                // Scales revenue for comparison; for example, a revenue of 0.002 gives 200.0.
                bidPrice = revenue * 100000;
                // Runs before countDown, so platId is already updated when the waiting caller
                // resumes.
                applyPlatformId(networkName);
                latch.countDown();
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                Log.d(logTag, " onAdShow ");
                if (listener != null) {
                    listener.onAdShow();
                }
            }
 
            @Override
            public void onAdHidden(final MaxAd ad) {
                Log.d(logTag, " onAdHidden ");
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                Log.d(logTag, " onAdClicked ");
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Log.d(logTag, " onAdLoadFailed " + error.getMessage());
                // Clearing the ad makes a later loadAd report failure and turns showAd into a
                // no-op.
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                latch.countDown();
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                Log.d(logTag, " onAdDisplayFailed ");
                if (listener != null) {
                    // Unlike the load-failure path, this passes the MaxError message on to the
                    // listener.
                    listener.onAdShowFailed(error.getMessage());
                }
            }
        });
        interstitialAd.loadAd();
    }

    // 获取竞价的价格
    @Override
    public double getBidPrice() {
        return bidPrice;
    }

    private void applyPlatformId(String networkName){
        // Only the exact names below change platId; any other network keeps the value set earlier,
        // such as the 859 written by MaxAdapter.createBidder.
        switch (networkName){
            case "APPLOVIN_EXCHANGE":
                adPlatConfig.platId = 871;
                break;
            case "AppLovin":
                adPlatConfig.platId = 859;
                break;
        }
    }

    @Override
    public void loadAd(Bid bid) {
        Log.d(logTag, " loadAd ");
        if (listener != null) {
            // onAdRequest is reported immediately; the result follows on the UI thread.
            listener.onAdRequest();
        }

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checks readiness instead of starting a load. An ad that has expired or is still
                // loading is therefore reported as failed.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    if (listener != null) {
                        listener.onAdLoaded();  // 填充成功
                    }
                }else{
                    if (listener != null) {
                        listener.onAdLoadFailed();  // 填充失败
                    }
                }
            }
        });
    }

    @Override
    public void showAd() {
        Log.d(logTag, " showAdView ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows only an ad that is ready; otherwise no show-failed event is raised.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });
    }

    @Override
    public void bindView(ViewGroup viewGroup) {

    }

    @Override
    public void destroy() {
        // Unlike the other methods, this runs on the caller's thread rather than being posted to
        // the UI thread.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
