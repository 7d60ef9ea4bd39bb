/*
 * Runs one AppLovin MAX rewarded-video auction per bidding round and reports its end through a
 * CountDownLatch. setCompletionLatch builds a fresh MaxRewardedAd from the first configured ID and
 * starts loading it. The load callback stores the scaled revenue, rewrites the shared platform
 * config's platId from the network name, and counts the latch down whether or not the load
 * succeeded. After that, getBidPrice exposes the revenue, loadAd only reports whether the
 * preloaded ad is ready, and showAd plays it, with later SDK events passed to the AdListener2 from
 * setListener.
 */
package com.facebook.biddingkitsample.max.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.facebook.biddingkit.j.Bid;
import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.jh.config.AdPlatConfig;
import com.jh.config.BidConfig;

import java.util.concurrent.CountDownLatch;

public class AppLovinRewardedAdController extends AdController {

    private static String logTag = "DAU-Bidding-MaxRewardedVideoAdController";

    private MaxRewardedAd rewardedAd;
    private BidConfig adConfig;
    private AdListener2 listener;
    private Context context;
    /**
     * Winning MAX revenue times 100000; it is reset to 0 at the start of each auction, so a failed
     * or null load reports a bid of 0.
     */
    private double revenue;
    /**
     * Shared platform config whose platId is rewritten after a successful load, so the caller can
     * see which network filled the auction.
     */
    private AdPlatConfig platform;

    /**
     * Only stores its arguments; no SDK work starts until setCompletionLatch.
     */
    public AppLovinRewardedAdController(Context ctx, BidConfig bidConfig, AdPlatConfig platform) {
        this.context = ctx;
        this.adConfig = bidConfig;
        this.platform = platform;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void setCompletionLatch(CountDownLatch completionLatch) {
        // Reset first so a failed round cannot report the previous round's price.
        revenue = 0;
        String[] IDValsAll = adConfig.adIdVals.split(",");
        // Only the first comma-separated entry is used as the MAX ad unit ID, e.g. "abc,def" gives
        // "abc".
        String mPlacementId = IDValsAll[0];
        // Each auction starts from a new ad object, and the one from an earlier round is destroyed
        // first.
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
        // The cast requires the stored context to be an Activity; any other Context throws
        // ClassCastException here.
        rewardedAd = MaxRewardedAd.getInstance(mPlacementId, (Activity)context);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d(logTag, " onAdLoaded ");
                // A null ad still releases the latch, leaving revenue at 0.
                if (ad == null) {
                    completionLatch.countDown();
                    return;
                }
                String revenuePrecision = ad.getRevenuePrecision();
                double price = ad.getRevenue();
                String networkName = ad.getNetworkName();
                Log.d(logTag, "Max auction success price " + price + " network " + networkName + " getRevenuePrecision " + revenuePrecision);
                // Example: a reported revenue of 0.0125 becomes a bid of 1250.0.
                revenue = price * 100000;
                updatePlatformId(networkName);
                // Counting down last means the waiting bidder reads revenue and platId after both
                // are updated.
                completionLatch.countDown();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d(logTag, " onAdLoadFailed " + error.getMessage());
                // Dropping the failed instance makes the later loadAd report a load failure and
                // showAd do nothing.
                if (rewardedAd != null) {
                    rewardedAd.destroy();
                    rewardedAd = null;
                }
                completionLatch.countDown();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.d(logTag, " onAdDisplayed ");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d(logTag, " onAdDisplayFailed ");
                if (listener != null) {
                    listener.onAdShowFailed(error.getMessage());
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.d(logTag, " onAdClicked ");
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d(logTag, " onAdHidden ");
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            // The listener's show event is tied to the start of video playback, not to
            // onAdDisplayed.
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                Log.d(logTag, " onRewardedVideoStarted ");
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                Log.d(logTag, " onRewardedVideoCompleted ");
                if (listener != null) {
                    listener.onAdCompleted();
                }
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                Log.d(logTag, " onUserRewarded ");
            }
        });
        // Loading is asynchronous, and the latch is released only from onAdLoaded or
        // onAdLoadFailed.
        rewardedAd.loadAd();
    }

    @Override
    public double getBidPrice() {
        // Read after the latch is released; before the load callback arrives it still holds the 0
        // set by the reset.
        return revenue;
    }

    /**
     * Maps MAX network names to platId values; any other name leaves platId as it was.
     */
    private void updatePlatformId(String networkName) {
        switch (networkName) {
            case "AppLovin":
                platform.platId = 859;
                break;
            case "APPLOVIN_EXCHANGE":
                platform.platId = 871;
                break;
            default:
                break;
        }
    }

    /**
     * Nothing to bind, because showAd presents the ad without a container.
     */
    @Override
    public void bindView(ViewGroup container) {

    }

    @Override
    public void loadAd(Bid winner) {
        Log.d(logTag, " loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd != null && rewardedAd.isReady()) {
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

    @Override
    public void showAd() {
        Log.d(logTag, " showAdView ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad is shown only when an instance exists and reports ready; otherwise the
                // call has no effect.
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Destroys the ad and clears the field, so a later loadAd reports failure until
        // setCompletionLatch runs again.
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
    }
}
