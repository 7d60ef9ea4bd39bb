/*
 * Runs an InMobi banner through bidding, loading and display. setCompletionLatch builds a 320x50
 * dp banner inside a RelativeLayout and preloads it to fetch a bid. A fetch success stores the
 * scaled price and releases the latch, and a fetch failure releases it with the price left at 0.
 * loadAd then loads the preloaded ad, and showAd attaches the container to the view given to
 * bindView. Load and click events are forwarded to the listener. All view work is posted through
 * runOnUiThread on the context cast to Activity, so the context must be an Activity. The banner,
 * bannerContainer and bidPrice fields are written on the UI thread and read by callers.
 */
package com.facebook.biddingkitsample.inmobi.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.jh.config.BidConfig;
import com.pdragon.common.utils.CommonUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class InmobiBannerAdController extends AdController {
    private static String LOG_TAG = "DAU-Bidding-InmobiBannerAdController";
    /**
     * Created in setCompletionLatch and set to null by destroy. loadAd does nothing while it is
     * null.
     */
    InMobiBanner banner;
    /**
     * Wraps the banner, centred at 320x50 dp. showAd adds this wrapper to the parent view, not the
     * banner itself.
     */
    RelativeLayout bannerContainer;
    private Context context;
    private BidConfig adConfig;
    private AdListener2 listener;
    /**
     * Holds the bid multiplied by 100. It stays 0 until a fetch succeeds.
     */
    private double bidPrice;
    /**
     * Set by bindView. showAd and destroy skip all view work while it is null.
     */
    private ViewGroup parentView;
    public InmobiBannerAdController(Context context, BidConfig adConfig) {
        this.context = context;
        this.adConfig = adConfig;
    }
    @Override
    public void bindView(ViewGroup parentView) {
        this.parentView = parentView;
    }
    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }
    @Override
    public void setCompletionLatch(final CountDownLatch latch) {
        // The placement id is parsed on the calling thread before anything is posted. If adIdVals
        // has no second entry, or that entry is not numeric, this line throws.
        final Long pid = Long.parseLong(adConfig.adIdVals.split(",")[1]);
        // The price is reset first, so a fetch that fails reports 0 instead of an earlier bid.
        bidPrice = 0;
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerContainer = null;
                banner = new InMobiBanner(context, pid);
                // With auto refresh off, the banner changes only through the explicit preload and
                // load calls in this class.
                banner.setEnableAutoRefresh(false);
                banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
                // The banner size is 320x50 dp converted to pixels for this context.
                int width = CommonUtil.dip2px(context, 320);
                int height = CommonUtil.dip2px(context, 50);
                banner.setBannerSize(width, height);
                bannerContainer = new RelativeLayout(context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                        (CommonUtil.dip2px(context, 320), CommonUtil.dip2px(context, 50));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                bannerContainer.addView(banner, params);
                banner.setListener(new BannerAdEventListener() {
                    @Override
                    public void onAdFetchFailed(@NonNull InMobiBanner inMobiBanner, @NonNull final InMobiAdRequestStatus inMobiAdRequestStatus) {
                        Log.d(LOG_TAG, " onAdFetchFailed inMobiAdRequestStatus " + inMobiAdRequestStatus.getMessage());
                        // The latch is released on failure too, so whoever awaits the bid is not
                        // blocked. bidPrice remains 0.
                        latch.countDown();
                    }
                    // The handle* helpers are reached through the Object-typed SDK overrides
                    // below, after a cast to InMobiBanner.
                    public void handleFetchSuccessful(@NonNull InMobiBanner inMobiBanner, @NonNull final AdMetaInfo adMetaInfo) {
                        Log.d(LOG_TAG, " onAdFetchSuccessful ");
                        double price = adMetaInfo.getBid();

                        Log.d(LOG_TAG, "inmobi auction success price " + price);
                        // For example, a bid of 1.25 is stored as 125.0. The float literal is
                        // widened to double.
                        bidPrice = price * 100.0f;
                        // countDown happens after bidPrice is written. Because of the latch's
                        // happens-before guarantee, a thread returning from await sees the new
                        // price.
                        latch.countDown();
                    }
                    public void handleLoadSucceeded(@NonNull final InMobiBanner inMobiBanner, @NonNull final AdMetaInfo adMetaInfo) {
                        Log.d(LOG_TAG, " onAdLoadSucceeded ");
                        if (null != listener) {
                            listener.onAdLoaded();
                        }
                    }
                    public void handleLoadFailed(@NonNull final InMobiBanner inMobiBanner, @NonNull final InMobiAdRequestStatus inMobiAdRequestStatus) {
                        Log.d(LOG_TAG, " onAdLoadFailed ");
                        if (null != listener) {
                            listener.onAdLoadFailed();
                        }
                    }
                    public void handleClicked(@NonNull final InMobiBanner inMobiBanner, final Map<Object, Object> map) {
                        Log.d(LOG_TAG, " onAdClicked ");
                        if (null != listener) {
                            listener.onAdClick();
                        }
                    }
                    @Override
                    public void onAdDisplayed(InMobiBanner inMobiBanner) {
                        Log.d(LOG_TAG, " onAdDisplayed ");
                    }
                    @Override
                    public void onAdDismissed(InMobiBanner inMobiBanner) {
                        Log.d(LOG_TAG, " onAdDismissed ");
                    }

                    // The SDK delivers the ad as Object, so each override casts it and delegates
                    // to the matching helper.
                    @Override
                    public void onAdClicked(@NonNull Object o, Map map) {
                        handleClicked((InMobiBanner)o, map);
                    }

                    @Override
                    public void onAdFetchSuccessful(@NonNull Object o, @NonNull AdMetaInfo adMetaInfo) {
                        handleFetchSuccessful((InMobiBanner)o, adMetaInfo);
                    }

                    @Override
                    public void onAdLoadFailed(@NonNull Object o, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        handleLoadFailed((InMobiBanner)o, inMobiAdRequestStatus);
                    }

                    @Override
                    public void onAdLoadSucceeded(@NonNull Object o, @NonNull AdMetaInfo adMetaInfo) {
                        handleLoadSucceeded((InMobiBanner)o, adMetaInfo);
                    }
                });
                Log.d(LOG_TAG, "banner preload ");
                // Preload only fetches the bid. Nothing is rendered until loadAd calls load on the
                // preload manager.
                banner.getPreloadManager().preload();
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
        // onAdRequest fires on the calling thread, before the load is posted to the UI thread.
        if (null != listener) {
            listener.onAdRequest();
        }
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // banner is null if setCompletionLatch has not run yet or destroy has already run.
                if (null != banner) {
                    banner.getPreloadManager().load();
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
                if (parentView != null) {
                    // This clears every child of the parent view, not only a previously shown
                    // banner.
                    parentView.removeAllViews();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            CommonUtil.dip2px(context, 50)
                    );
                    // The container is centred in the parent with wrap-content width and a height
                    // of 50 dp.
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    if (bannerContainer != null) {
                        parentView.addView(bannerContainer, params);
                        // onAdShow is reported only when the container was actually attached.
                        if (null != listener) {
                            listener.onAdShow();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void destroy() {
        Log.d(LOG_TAG, " finishAd ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If no container exists, nothing happens. The banner is set to null so that later
                // loadAd calls do nothing.
                if (bannerContainer != null) {
                    if (parentView != null) {
                        parentView.removeView(bannerContainer);
                    }
                    if (banner != null) {
                        banner.destroy();
                        banner = null;
                    }
                }
            }
        });
    }
}
