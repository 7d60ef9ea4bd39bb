/*
 * Wraps a rewarded video from the ad SDK for a bidding flow. setCompletionLatch starts the load,
 * stores the loaded ad and a price scaled by 100, and counts the caller's latch down when the load
 * ends, whether it succeeded or failed. A caller can wait on that latch, read getBidPrice, report
 * the auction through notifyBidResult, then call loadAd and showAd. loadAd only reports the stored
 * result and wires the ad's callbacks to the listener. The fields rewardVideoAd and price are
 * shared across these steps, so each setCompletionLatch call resets them before loading.
 */
package com.facebook.biddingkitsample.pangle2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.facebook.biddingkit.j.Bid;
import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.jh.config.BidConfig;
import com.pdragon.common.utils.TypeUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class PangleRewardedVideoAdController extends AdController{
    private static String logTag = "DAU-Bidding-PangleRewardedVideoAdController";

    private Context context;
    private AdListener2 listener;
    private TTRewardVideoAd rewardVideoAd;

    /**
     * Holds the SDK price times 100. It stays 0 when no ad loaded or the loaded ad carried no
     * media info.
     */
    private double price;

    private BidConfig bidConfig;

    public PangleRewardedVideoAdController(Context context, BidConfig bidConfig) {
        this.context = context;
        this.bidConfig = bidConfig;
    }


    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * Starts the ad load rather than just storing the latch. onError and onRewardVideoAdLoad each
     * count the latch down exactly once on every path they take.
     */
    @Override
    public void setCompletionLatch(CountDownLatch completionLatch) {
        // adIdVals must hold at least two comma-separated values, and the second is the placement
        // id, so "a,b" gives "b". A value without a comma throws ArrayIndexOutOfBoundsException
        // here.
        String[] idVals = bidConfig.adIdVals.split(",");
        String placementId = idVals[1];

        // Reset first so that a failed reload cannot leave the previous ad and price visible to
        // getBidPrice or loadAd.
        price = 0;
        rewardVideoAd = null;

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = buildAdSlot(placementId);


        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener(){
            @Override
            public void onError(int i, String s) {
                Log.d(logTag," onError code " + i + " msg " + s);
                completionLatch.countDown();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                //rv loaded
                rewardVideoAd = ttRewardVideoAd;
                Log.d(logTag," onRewardVideoAdLoad ");
                Map<String, Object> mediaInfo = rewardVideoAd.getMediaExtraInfo();
                // Without media info the ad stays stored but price remains 0, so the bid reads as
                // zero.
                if (mediaInfo == null) {
                    completionLatch.countDown();
                    return;
                }

                double priceGot = TypeUtil.ObjectToDouble(rewardVideoAd.getMediaExtraInfo().get("price"));
                Log.d(logTag,"pangle auction success price " + priceGot);
                // Scaled by 100, so a reported price of 1.25 becomes 125.
                price = priceGot * 100;

                completionLatch.countDown();
            }

            @Override
            public void onRewardVideoCached() {
                Log.d(logTag," onRewardVideoCached ");
            }
        });
    }

    /**
     * Builds the load request for the given placement id with an accepted image size of 1080 by
     * 1920.
     */
    private AdSlot buildAdSlot(String placementId) {
        return new AdSlot.Builder()
                .setCodeId(placementId)
                .setImageAcceptedSize(1080, 1920)
                .build();
    }


    @Override
    public double getBidPrice() {
        return price;
    }

    /**
     * Does nothing if no ad was stored. Otherwise it passes the auction outcome to the loaded ad,
     * with winningPrice given to both win and loss.
     */
    @Override
    public void notifyBidResult(boolean bidSuccess, double winningPrice, int type, Map<String, Object> extras) {
        if (rewardVideoAd == null) {
            return;
        }

        if (bidSuccess) {
            rewardVideoAd.win(winningPrice);
        } else {
            //竞价失败返回最高报价
            rewardVideoAd.loss(winningPrice, "The bid lost the auction because the bid price was not high enough.", "");
        }
    }

    /**
     * Makes no request of its own. It reports onAdRequest, then onAdLoaded or onAdLoadFailed
     * depending on whether setCompletionLatch stored an ad, and binds the ad's interaction events
     * to the listener only in the loaded case.
     */
    @Override
    public void loadAd(Bid bid) {
        Log.d(logTag, " loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }

        if (rewardVideoAd == null) {
            if (listener != null) {
                listener.onAdLoadFailed();
            }
        } else {
            if (listener != null) {
                listener.onAdLoaded();
            }

            rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d(logTag, " onAdShow ");
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d(logTag, " onAdVideoBarClick ");
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }

                @Override
                public void onAdClose() {
                    Log.d(logTag, " onAdClose ");

                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }

                @Override
                public void onVideoComplete() {
                    Log.d(logTag, " onVideoComplete ");
                    if (listener != null) {
                        listener.onAdCompleted();
                    }
                }

                @Override
                public void onVideoError() {
                    Log.d(logTag, " onVideoError ");
                    if (listener != null) {
                        listener.onAdShowFailed("onVideoError");
                    }
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int i, String s, int i1, String s1) {
                    //rv reward notice, not used
                }

                @Override
                public void onSkippedVideo() {
                    //rv skip notice, not used
                }
            });
        }
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException. The show is posted to
     * the UI thread and is skipped if no ad is stored when the runnable runs.
     */
    @Override
    public void showAd() {
        Log.d(logTag, " showAd ");

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardVideoAd != null) {
                    rewardVideoAd.showRewardVideoAd((Activity)context);
                }
            }
        });
    }

    @Override
    public void bindView(ViewGroup viewGroup) {

    }

    @Override
    public void destroy() {
    }
}
