/*
 * Runs an Amazon interstitial through a bid-then-render cycle. setCompletionLatch requests an
 * interstitial bid for the slot id and counts down the latch on success or failure. A win stores
 * the price and bid info. loadAd creates the interstitial on the main activity's UI thread and
 * fetches with that bid info, and showAd displays it. Listener callbacks forward load, failure,
 * close and impression events, and a single click per load is taken from onAdLeftApplication.
 */
package com.facebook.biddingkitsample.amazon.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.SDKUtilities;
import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.jh.config.BidConfig;
import com.pdragon.common.UserAppHelper;

import java.util.concurrent.CountDownLatch;

public class AmazonInterstitialAdController extends AdController {
    private static String TAG = "DAU-Bidding-AmazonInterstitialAdController";
    /**
     * Reset by each loadAd so that only the first onAdLeftApplication after a load is reported as
     * a click.
     */
    private boolean clicked = false;
    private DTBAdInterstitial interstitialAd;
    private AdListener2 adListener;
    private Context context;
    private BidConfig bidConfig;
    private String bidInfo;
    private double ecpm;

    public AmazonInterstitialAdController(Context context, BidConfig bidConfig) {
        this.context = context;
        this.bidConfig = bidConfig;
    }

    @Override
    public void setListener(AdListener2 adListener2) {
        this.adListener = adListener2;
    }

    @Override
    public void setCompletionLatch(final CountDownLatch latch) {
        // Resetting here means a failed request leaves a price of 0.0 and empty bid info rather
        // than the previous bid.
        bidInfo = "";
        ecpm = 0.0;
        String amazonKey = bidConfig.adIdVals;
        // The slot is the second comma-separated entry. A value with no comma throws here before
        // any request is made.
        String mUnitId = amazonKey.split(",")[1];
        com.facebook.biddingkit.o.BidLogger.debug(TAG, "startAuctionInter mUnitId " + mUnitId);
        DTBAdRequest dtbAdRequest = new DTBAdRequest();
        dtbAdRequest.setSizes(new DTBAdSize.DTBInterstitialAdSize(mUnitId));
        dtbAdRequest.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                com.facebook.biddingkit.o.BidLogger.debug(TAG, "Inter onFailure " + adError.getMessage() + " code " + adError.getCode());
                // Counting down on both paths releases a thread waiting on the latch whatever the
                // outcome.
                latch.countDown();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                String amznSlots = SDKUtilities.getPricePoint(dtbAdResponse);
                // For example, a parsed price point of 1.2 becomes an ecpm of 120.0.
                ecpm = PriceParser.parse(amznSlots) * 100.0;
                bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
                com.facebook.biddingkit.o.BidLogger.debug(TAG, "Inter onSuccess " + "amznSlots:" + amznSlots + " ecpm:" + ecpm);
                latch.countDown();
            }
        });
    }

    @Override
    public double getBidPrice() {
        return ecpm;
    }

    @Override
    public void loadAd(com.facebook.biddingkit.j.Bid bid) {
        Log.d(TAG, " loadAd ");
        clicked = false;
        if (adListener != null) {
            adListener.onAdRequest();
        }

        try {
            // With no main activity the load ends here without a failure callback. A context that
            // is not an Activity fails the cast and is reported through the catch.
            final Context mainAct = UserAppHelper.getInstance().getMainAct();
            if (mainAct == null) {
                Log.d(TAG, " loadAd getMainAct == null");
                return;
            }
            ((Activity) mainAct).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialAd = new DTBAdInterstitial(mainAct, listener);
                    // Fetches using the bid info stored by setCompletionLatch. Results come back
                    // through listener.
                    interstitialAd.fetchAd(bidInfo);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, " loadAd " + e.getMessage());
            if (adListener != null) {
                adListener.onAdLoadFailed();
            }
        }
    }

    @Override
    public void bindView(ViewGroup container) {
    }

    private DTBAdInterstitialListener listener = new DTBAdInterstitialListener() {
        @Override
        public void onAdLoaded(View view) {
            Log.d(TAG, " onAdLoaded ");
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailed(View view) {
            Log.d(TAG, " onAdFailed ");
            if (adListener != null) {
                adListener.onAdLoadFailed();
            }
        }

        @Override
        public void onAdClicked(View view) {
            // Clicks are counted in onAdLeftApplication instead, so this callback only logs.
            Log.d(TAG, " onAdClicked ");
        }

        @Override
        public void onAdLeftApplication(View view) {
            Log.d(TAG, " onAdLeftApplication ");
            // Guarded by clicked, so repeated exits from the app after one load report a single
            // click.
            if (clicked) {
                return;
            }
            clicked = true;
            if (adListener != null) {
                adListener.onAdClick();
            }
        }

        @Override
        public void onAdOpen(View view) {
            Log.d(TAG, " onAdOpen ");
        }

        @Override
        public void onAdClosed(View view) {
            Log.d(TAG, " onAdClosed ");
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onImpressionFired(View view) {
            Log.d(TAG, " onImpressionFired ");
            if (adListener != null) {
                adListener.onAdShow();
            }
        }
    };

    @Override
    public void showAd() {
        Log.d(TAG, " showAd ");
        final Context mainAct = UserAppHelper.getInstance().getMainAct();
        if (mainAct == null) {
            Log.d(TAG, " showAd getMainAct == null");
            return;
        }

        ((Activity) mainAct).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the runnable in loadAd has not created the ad yet, showAd does nothing.
                if (interstitialAd != null) {
                    interstitialAd.show();
                }
            }
        });
    }

    @Override
    public void destroy() {
    }
}
