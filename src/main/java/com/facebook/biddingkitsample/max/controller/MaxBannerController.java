/*
 * Runs a MAX banner auction and later displays the winning banner. setCompletionLatch builds a
 * hidden MaxAdView for the first configured ad unit and loads it. Every load outcome counts the
 * latch down once, so a caller waiting on it knows when getBidPrice is final. loadAd does not
 * fetch anything; it reports success or failure from whether adView survived the auction. showAd
 * then attaches that same view to the container given in bindView. All view work after the auction
 * is posted to the UI thread, so the context must be an Activity.
 */
package com.facebook.biddingkitsample.max.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.facebook.biddingkit.j.Bid;
import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.jh.config.AdPlatConfig;
import com.jh.config.BidConfig;
import com.pdragon.common.utils.CommonUtil;

import java.util.concurrent.CountDownLatch;

/**
 * Max 竞价对接: 横幅
 */
public class MaxBannerController extends AdController {

    private static String logTag = "DAU-Bidding-MaxBannerAdController";

    private AdListener2 listener;
    /**
     * Set to null when the load fails or in destroy; loadAd and showAd treat null as "no ad".
     */
    private MaxAdView adView;

    private BidConfig bidConfig;
    private AdPlatConfig adPlatConfig;

    /**
     * Stays 0 when the auction fails or delivers a null ad.
     */
    private double bidPrice;

    private ViewGroup bannerContainer;
    private Context context;

    /**
     * Banner height in pixels, computed before the load and reused by showAd for the layout.
     */
    private int adHeightPx;

    public MaxBannerController(Context ctx, BidConfig bidConfig, AdPlatConfig adPlatConfig) {
        this.context = ctx;
        this.bidConfig = bidConfig;
        this.adPlatConfig = adPlatConfig;
    }

    @Override
    public void bindView(ViewGroup viewGroup) {
        bannerContainer = viewGroup;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void setCompletionLatch(final CountDownLatch latch) {
        // Reset first, so a failed auction leaves the price at 0 rather than an older value.
        bidPrice = 0d;
        String[] adIdArr = bidConfig.adIdVals.split(",");
        // Only the first comma-separated value is the MAX ad unit id.
        final String adUnitId = adIdArr[0];

        adView = new MaxAdView(adUnitId, (Activity)context);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(final MaxAd ad) { }

            @Override
            public void onAdCollapsed(final MaxAd ad) { }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                // 广告填充成功
                Log.d(logTag, " onAdLoaded ");
                // A null ad still releases the latch, leaving bidPrice at 0.
                if (ad == null) {
                    latch.countDown();
                    return;
                }
                String revenuePrecision = ad.getRevenuePrecision(); //获取该广告收入的准确性
                double revenue = ad.getRevenue();
                String networkName = ad.getNetworkName();  //最高价广告

                Log.d(logTag, "Max auction success price " + revenue + " network " + networkName + " getRevenuePrecision " + revenuePrecision);

                adView.setVisibility(View.GONE); // 这里不需要展示，所以隐藏掉
                disableAutoRefresh();  // 自己控制刷新频率，不使用默认的

                // Scales revenue for comparison; for example, a revenue of 0.0015 gives a bidPrice
                // of 150.0.
                bidPrice = revenue * 100000;
                // May replace the platId that MaxAdapter.createBidder wrote, depending on which
                // network won.
                applyPlatformId(networkName);
                latch.countDown();
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                Log.d(logTag, " onAdDisplayed ");
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                // 广告自动隐藏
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
                Log.d(logTag, " onAdLoadFailed error" + error.getMessage());
                // 广告填充失败
                if (adView != null) {
                    adView.destroy();
                    adView = null;
                }
                latch.countDown();
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                // 广告展示失败
            }
        });

        // Banner layout
        Configuration configuration = context.getResources().getConfiguration();
        // Portrait uses the adaptive height for the Activity's width; landscape uses the adaptive
        // height for a 360 dp width, matching the 360 dp width used in showAd.
        int height = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                ?MaxAdFormat.BANNER.getAdaptiveSize((Activity)context).getHeight()
                : MaxAdFormat.BANNER.getAdaptiveSize(360, context).getHeight();
        // getHeight is in dp here, so it is converted to pixels for the layout params.
        adHeightPx = AppLovinSdkUtils.dpToPx(context, height);

        // Adaptive banner
        adView.setExtraParameter("adaptive_banner", "true");

        // Called before loading, again after a load succeeds, and again after the view is
        // attached, so refresh stays off at each of those points.
        disableAutoRefresh();

        // Load the ad
        adView.loadAd();
    }

    private void disableAutoRefresh() {
        adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        adView.stopAutoRefresh();
    }

    // 获取竞价的价格
    @Override
    public double getBidPrice() {
        return bidPrice;
    }

    private void applyPlatformId(String networkName) {
        // Exact, case-sensitive names only; any other network name leaves platId at its previous
        // value.
        switch (networkName) {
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
        // onAdRequest is reported right away; the loaded or failed result follows later on the UI
        // thread.
        if (listener != null) {
            listener.onAdRequest();
        }

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Non-null means the auction has not failed. Because a load still in progress also
                // leaves the view non-null, loadAd should be called after the latch is released.
                if (adView != null) {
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
    public void showAd() {  // 展示的时候才做
        Log.d(logTag, " showAdView ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the whole step, including onAdShow, when no container was bound or the ad
                // was dropped.
                if (bannerContainer != null && adView != null) {
                    // Clears the container first so that only this banner stays inside it.
                    bannerContainer.removeAllViews();
                    RelativeLayout.LayoutParams params;
                    Configuration configuration = context.getResources().getConfiguration();
                    if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
                        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, adHeightPx);

                    }else{
                        // Landscape keeps a fixed 360 dp width, matching the width used to compute
                        // the height.
                        params = new RelativeLayout.LayoutParams(CommonUtil.dip2px(context, 360), adHeightPx);
                    }
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    bannerContainer.addView(adView, params);
                    adView.setVisibility(View.VISIBLE);
                    disableAutoRefresh();

                    if (listener != null) {
                        listener.onAdShow();  //  展示成功
                    }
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
                    // Detaches the view from the container before destroying it, and clears the
                    // reference so a later showAd does nothing.
                    if (bannerContainer != null) {
                        bannerContainer.removeView(adView);
                    }
                    if (adView != null) {
                        adView.destroy();
                        adView = null;
                    }
                }
            }
        });
    }
}
