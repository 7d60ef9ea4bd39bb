/*
 * Runs a HyBid banner through a bid-then-show cycle on the Activity's UI thread.
 * setCompletionLatch loads the banner and counts the latch down once the load succeeds or fails,
 * recording the bid price on success, and the caller reads getBidPrice after the latch opens.
 * loadAd makes no request and only reports whether a loaded view is held. showAd places the view
 * in the container given to bindView, and destroy detaches and releases it. All these steps share
 * the adView field, which is null until a load succeeds, after a failure and after destroy.
 */
package com.facebook.biddingkitsample.hybid.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.jh.config.BidConfig;
import com.pdragon.common.UserAppHelper;
import com.pdragon.common.utils.CommonUtil;

import java.util.concurrent.CountDownLatch;

import net.pubnative.lite.sdk.views.HyBidAdView;

/**
 * banner
 */
public class HybidBannerAdController extends AdController {

    private static String LOG_TAG = "DAU-Bidding-HybidBannerAdController";

    private HyBidAdView adView;
    private AdListener2 listener;
    private Context context;
    private BidConfig bidConfig;
    /**
     * Bid price as getBidPrice reports it; it stays 0.0 when the bid points are not positive.
     */
    private double price;
    // 记录要显示这个adcontoller 的 layout
    private ViewGroup container;

    public HybidBannerAdController(Context context, BidConfig bidConfig) {
        this.context = context;
        this.bidConfig = bidConfig;
    }

    @Override
    public void bindView(ViewGroup layout) {
        container = layout;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void setCompletionLatch(CountDownLatch latch) {
        // The placement is the second comma-separated value of adIdVals, so fewer than two parts
        // throws here before any load.
        String[] adIdValsSplit = bidConfig.adIdVals.split(",");
        String placementId = adIdValsSplit[1];
        // Reset so that a price from an earlier round is not reported if this load fails.
        price = 0.0;
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView = new HyBidAdView(context);
                // Auto-show is off so the banner stays hidden until showAd attaches it.
                adView.setAutoShowOnLoad(false);
                adView.load(placementId, new HyBidAdView.Listener() {
                    @Override
                    public void onAdLoaded() {
                        Integer point = adView.getBidPoints();
                        Log.d(LOG_TAG, " onAdLoaded point " + point);

                        // Points are scaled by 1/1000 and then by 100, so 250 points gives 0.25
                        // and a stored price of 25.0.
                        if(point>0){
                            double price = (double)point/1000;

                            Log.d(LOG_TAG, "hybid auction success price "+price);
                            HybidBannerAdController.this.price = 100*price;
                        }

                        // Counted down after the price is stored, so a waiter that then calls
                        // getBidPrice sees the new value.
                        latch.countDown();
                    }

                    @Override
                    public void onAdLoadFailed(Throwable throwable) {
                        Log.d(LOG_TAG, " onAdLoadFailed " + throwable.getMessage());
                        // Dropped so that loadAd reports the failure.
                        adView = null;
                        latch.countDown();
                    }

                    @Override
                    public void onAdImpression() {
                        Log.d(LOG_TAG, " onAdShow " );

                        if (listener != null){
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        Log.d(LOG_TAG, " onAdClicked " );

                        if (listener != null){
                            listener.onAdClick();
                        }
                    }
                });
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

        // The request is announced before the UI-thread check, so onAdRequest precedes the loaded
        // or failed callback.
        if (listener != null) {
            listener.onAdRequest();
        }

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No new request is made here. Success only means setCompletionLatch's view loaded
                // and destroy has not cleared it.
                if (adView != null) {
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
        Log.d(LOG_TAG, " showAdView ");

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Nothing happens without both a bound container and a loaded view.
                if (container != null && adView!= null ){

                    // Clearing first leaves the banner as the container's only child.
                    container.removeAllViews();
                    adView.show();

                    // The banner gets full width and a fixed 50 dp height, centred in its parent.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            CommonUtil.dip2px(UserAppHelper.curApp(), 50));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    container.addView(adView, layoutParams);
                }

            }
        });


    }

    @Override
    public void destroy() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    if (container != null ){
                        container.removeView(adView);
                    }
                    adView.destroy();
                    // Cleared so that a later loadAd reports failure and showAd does nothing.
                    adView = null;
                }
            }
        });

    }
}
