/*
 * Bids for and shows a Pangle full-screen video used as an interstitial. setCompletionLatch loads
 * one full-screen ad, keeps it, reads its price from the media extra info and releases the latch.
 * getBidPrice and notifyBidResult use that ad, and loadAd reports it as loaded at once while
 * attaching the listener that forwards show, click and close events. showAd plays it on the UI
 * thread. The required order is setCompletionLatch, then loadAd, then showAd.
 */
package com.facebook.biddingkitsample.pangle2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.facebook.biddingkit.j.Bid;
import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.jh.config.BidConfig;
import com.pdragon.common.utils.TypeUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class PangleInterstitialAdController extends AdController {

    private static String TAG = "DAU-Bidding-PangleInterstitialAdController";
    private AdListener2 listener;
    private TTFullScreenVideoAd fullScreenAd;
    private double price;
    private Context context;
    private BidConfig bidConfig;

    public PangleInterstitialAdController(Context context, BidConfig bidConfig) {
        this.context = context;
        this.bidConfig = bidConfig;
    }

    @Override
    public void bindView(ViewGroup adContainer) {
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void setCompletionLatch(CountDownLatch latch) {
        // adIdVals must hold at least two comma-separated values, with the slot id at index 1.
        String slotId = bidConfig.adIdVals.split(",")[1];
        price = 0;
        fullScreenAd = null;
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = buildSlot(slotId);
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, " onError code " + i + " msg " + s);
                latch.countDown();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fsAd) {
                // The ad is kept even when it carries no price, so notifyBidResult can still send
                // it a win or loss with a price of 0 reported.
                fullScreenAd = fsAd;
                Log.d(TAG, " onFullScreenVideoAdLoad ");
                if (fullScreenAd.getMediaExtraInfo() == null) {
                    latch.countDown();
                } else {
                    double priceRMB = TypeUtil.ObjectToDouble(fullScreenAd.getMediaExtraInfo().get("price"));
                    Log.d(TAG, "pangle auction success price " + priceRMB);
                    // Example: a "price" entry of 0.8 is stored as 80.
                    price = priceRMB * 100; //注意：此处需要乘以100
                    latch.countDown();
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                // Only logs; the bid result is already settled by onFullScreenVideoAdLoad.
                Log.d(TAG, " onFullScreenVideoAdLoad ");
            }
        });
    }

    private AdSlot buildSlot(String slotId) {
        // Accepted image size requested for the full-screen ad, 1080 by 1920 in portrait.
        int width = 1080;
        int height = 1920;

        return new AdSlot.Builder()
                .setCodeId(slotId)
                .setImageAcceptedSize(width, height)

                .build();

    }

    @Override
    public double getBidPrice() {
        return price;
    }

    @Override
    public void notifyBidResult(boolean isWin, double priceRMB, int adtype, Map<String, Object> extra) {
        // With no ad from the bid round there is nothing to notify.
        if (fullScreenAd == null) {
            return;
        }
        if (isWin) {
            fullScreenAd.win(priceRMB);
        } else {
            fullScreenAd.loss(priceRMB, "The bid lost the auction because the bid price was not high enough.", "");
        }
    }


    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }

        // The ad was already fetched during the bid, so loaded is reported at once and the event
        // listener is attached before showAd plays it.
        if(fullScreenAd!=null){
            if (listener != null) {
                listener.onAdLoaded();
            }

            fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdShow() {
                    Log.d(TAG, " onAdShow ");
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d(TAG, " onAdVideoBarClick ");
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }

                @Override
                public void onAdClose() {
                    Log.d(TAG, " onAdClose ");
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }

                @Override
                public void onVideoComplete() {
                    // Completion and skipping are only logged and are not forwarded to the
                    // listener.
                    Log.d(TAG, " onVideoComplete ");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d(TAG, " onSkippedVideo ");
                }
            });
        }else{
            if (listener != null) {
                listener.onAdLoadFailed();
            }
        }
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAd ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no ad nothing is shown and the listener gets no callback.
                if (fullScreenAd != null) {
                    // The context must be an Activity, both for the UI-thread call and for playing
                    // the ad.
                    fullScreenAd.showFullScreenVideoAd((Activity)context);
                }
            }
        });
    }

    @Override
    public void destroy() {

    }
}
