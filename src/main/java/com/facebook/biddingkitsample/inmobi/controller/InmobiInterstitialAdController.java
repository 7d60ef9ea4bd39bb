/*
 * Runs an InMobi interstitial through bidding, loading and display. setCompletionLatch creates the
 * interstitial on the UI thread with an event listener and preloads it to fetch a bid. A fetch
 * success stores the scaled price and releases the latch, and a fetch failure releases it with the
 * price left at 0. loadAd loads the preloaded ad, and showAd shows it only once it reports ready.
 * Display, dismiss, load and click events are forwarded to the listener. bindView and destroy do
 * nothing, and the context must be an Activity because work is posted with runOnUiThread.
 */
package com.facebook.biddingkitsample.inmobi.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.jh.config.BidConfig;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class InmobiInterstitialAdController extends AdController {
    private static String LOG_TAG = "DAU-Bidding-InmobiInterstitialAdController";

    /**
     * Created in setCompletionLatch. loadAd and showAd skip their work while it is null.
     */
    InMobiInterstitial interstitial;
    private Context context;
    private BidConfig adConfig;
    private AdListener2 listener;
    /**
     * Holds the bid multiplied by 100, or 0 when no fetch has succeeded.
     */
    private double bidPrice;
    public InmobiInterstitialAdController(Context context, BidConfig adConfig) {
        this.context = context;
        this.adConfig = adConfig;
    }
    @Override
    public void bindView(ViewGroup parentView) {
    }
    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }
    @Override
    public void setCompletionLatch(final CountDownLatch latch) {
        // The second comma-separated entry of adIdVals must be a number. Otherwise this line
        // throws on the calling thread before the interstitial is created.
        final Long pid = Long.parseLong(adConfig.adIdVals.split(",")[1]);
        // The price is reset before each new preload, so a failed fetch reports 0.
        bidPrice = 0;
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitial = new InMobiInterstitial(context, pid, new InterstitialAdEventListener() {
                    @Override
                    public void onAdFetchFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull final InMobiAdRequestStatus inMobiAdRequestStatus) {
                        Log.d(LOG_TAG, " onAdFetchFailed inMobiAdRequestStatus " + inMobiAdRequestStatus.getMessage());
                        // Releasing the latch on failure keeps the bid wait from blocking. No
                        // price is set.
                        latch.countDown();
                    }
                    // The handle* helpers are invoked by the Object-typed SDK overrides below,
                    // after a cast to InMobiInterstitial.
                    public void handleFetchSuccessful(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                        Log.d(LOG_TAG, " onAdFetchSuccessful ");
                        double price = adMetaInfo.getBid();
                        Log.d(LOG_TAG, "inmobi auction success price " + price);
                        // For example, a bid of 0.8 becomes 80.0. The latch is released only after
                        // this write.
                        bidPrice = price * 100.0f;
                        latch.countDown();
                    }
                    @Override
                    public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                        // Here the SDK's display callback drives onAdShow, unlike the banner
                        // controller, which reports onAdShow from showAd.
                        com.facebook.biddingkit.o.BidLogger.debug(LOG_TAG, " onAdDisplayed ");
                        if (null != listener) {
                            listener.onAdShow();
                        }
                    }
                    @Override
                    public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
                        com.facebook.biddingkit.o.BidLogger.debug(LOG_TAG, " onAdDismissed ");
                        if (null != listener) {
                            listener.onAdClosed();
                        }
                    }
                    public void handleLoadSucceeded(@NonNull final InMobiInterstitial inMobiInterstitial, @NonNull final AdMetaInfo adMetaInfo) {
                        com.facebook.biddingkit.o.BidLogger.debug(LOG_TAG, " onAdLoadSucceeded ");
                        if (null != listener) {
                            listener.onAdLoaded();
                        }
                    }
                    public void handleLoadFailed(@NonNull final InMobiInterstitial inMobiInterstitial, @NonNull final InMobiAdRequestStatus inMobiAdRequestStatus) {
                        com.facebook.biddingkit.o.BidLogger.debug(LOG_TAG, " onAdLoadFailed ");
                        if (null != listener) {
                            listener.onAdLoadFailed();
                        }
                    }
                    public void handleClicked(@NonNull final InMobiInterstitial inMobiInterstitial, final Map<Object, Object> map) {
                        com.facebook.biddingkit.o.BidLogger.debug(LOG_TAG, " onAdClicked ");
                        if (null != listener) {
                            listener.onAdClick();
                        }
                    }

                    // The SDK passes the ad as Object, and each of these overrides casts it and
                    // delegates.
                    @Override
                    public void onAdClicked(@NonNull Object o, Map map) {
                        handleClicked((InMobiInterstitial) o, map);
                    }

                    @Override
                    public void onAdFetchSuccessful(@NonNull Object o, @NonNull AdMetaInfo adMetaInfo) {
                        handleFetchSuccessful((InMobiInterstitial) o, adMetaInfo);
                    }

                    @Override
                    public void onAdLoadFailed(@NonNull Object o, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        handleLoadFailed((InMobiInterstitial)o ,inMobiAdRequestStatus);
                    }

                    @Override
                    public void onAdLoadSucceeded(@NonNull Object o, @NonNull AdMetaInfo adMetaInfo) {
                        handleLoadSucceeded((InMobiInterstitial) o, adMetaInfo);
                    }
                });
                // Preload fetches only the bid. The ad is not loaded until loadAd runs.
                interstitial.getPreloadManager().preload();
            }
        });
    }
    @Override
    public double getBidPrice() {
        return bidPrice;
    }
    @Override
    public void loadAd(com.facebook.biddingkit.j.Bid bid) {
        Log.d(LOG_TAG, " loadAd ");
        // onAdRequest is reported on the caller's thread before the load is posted.
        if (null != listener) {
            listener.onAdRequest();
        }
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitial != null) {
                    interstitial.getPreloadManager().load();
                }
            }
        });
    }

    @Override
    public void showAd() {
        Log.d(LOG_TAG, " showAd ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the ad is not ready, showAd does nothing and no listener callback fires.
                if (interstitial != null && interstitial.isReady()) {
                    interstitial.show();
                }
            }
        });
    }
    @Override
    public void destroy() {
    }
}
