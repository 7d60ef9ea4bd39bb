/*
 * Runs a 320x50 Amazon banner through a bid-then-render cycle. setCompletionLatch requests a bid
 * for the slot id and counts down the given latch on either outcome. A winning bid leaves its
 * price and bid info in fields. loadAd then builds the banner view on the main activity's UI
 * thread from that bid info, showAd places it centred in the bound container, and destroy detaches
 * it. Events from the view are forwarded to the registered listener, and a click is reported at
 * most once per load.
 */
package com.facebook.biddingkitsample.amazon.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.SDKUtilities;
import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.jh.config.BidConfig;
import com.pdragon.common.UserAppHelper;
import com.pdragon.common.utils.CommonUtil;

import java.util.concurrent.CountDownLatch;

public class AmazonBannerAdController extends AdController {

    private static String TAG = "DAU-Bidding-AmazonBannerAdController";
    private DTBAdView adView;
    private AdListener2 adListener;
    private String bidInfo;
    private double ecpm;
    /**
     * Shared by onAdClicked and onAdOpen and reset by each loadAd, so only the first of those
     * callbacks after a load reports a click.
     */
    private boolean clicked = false;
    private ViewGroup container;
    private Context context;
    private BidConfig bidConfig;

    public AmazonBannerAdController(Context context, BidConfig bidConfig) {
        this.context = context;
        this.bidConfig = bidConfig;
    }

    @Override
    public void setListener(AdListener2 adListener2) {
        this.adListener = adListener2;
    }

    @Override
    public void bindView(ViewGroup container) {
        this.container = container;
    }

    /**
     * 请求Amazon横幅竞价，结束后释放latch
     */
    @Override
    public void setCompletionLatch(CountDownLatch latch) {
        // Clears the previous result first, so a failed request leaves a price of 0.0 and empty
        // bid info instead of stale values.
        bidInfo = "";
        ecpm = 0.0;
        String amazonKey = bidConfig.adIdVals;
        // Requires adIdVals to hold at least two comma-separated entries. With fewer, this index
        // throws before any request is sent.
        String mUnitId = amazonKey.split(",")[1];
        com.facebook.biddingkit.o.BidLogger.debug(TAG, "startAuctionBanner mUnitId " + mUnitId);
        DTBAdRequest dtbAdRequest = new DTBAdRequest();
        dtbAdRequest.setSizes(new DTBAdSize(320, 50, mUnitId));
        dtbAdRequest.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                com.facebook.biddingkit.o.BidLogger.debug(TAG, "banner onFailure " + adError.getMessage() + " code " + adError.getCode());
                // The latch is counted down on failure as well as on success, so a thread waiting
                // in await is released either way.
                latch.countDown();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                String amznSlots = SDKUtilities.getPricePoint(dtbAdResponse);
                bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
                // The parsed price point is multiplied by 100. For example, a parsed value of 0.5
                // gives an ecpm of 50.0.
                ecpm = PriceParser.parse(amznSlots) * 100.0;
                com.facebook.biddingkit.o.BidLogger.debug(TAG, "banner onSuccess " + "amznSlots:" + amznSlots + " ecpm:" + ecpm);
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
            // The view needs the main activity and its UI thread. When there is none, the load
            // stops here without a failure callback.
            final Context mainAct = UserAppHelper.getInstance().getMainAct();
            if (mainAct == null) {
                Log.d(TAG, " loadAd getMainAct == null");
                return;
            }
            ((Activity)mainAct).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView = new DTBAdView(mainAct, adViewListener);
                    // Renders the bid stored by setCompletionLatch, so that request should have
                    // succeeded first. The outcome arrives through adViewListener.
                    adView.fetchAd(bidInfo);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, " loadAd " + e.getMessage());
            if (adListener != null) {
                adListener.onAdLoadFailed();
            }
        }
    }

    private DTBAdBannerListener adViewListener = new DTBAdBannerListener() {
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
            Log.d(TAG, " onAdClicked ");
            // The same guard appears in onAdOpen, so whichever of the two fires first reports the
            // click and the other is ignored.
            if (clicked) {
                return;
            }
            clicked = true;
            if (adListener != null) {
                adListener.onAdClick();
            }
        }

        @Override
        public void onAdLeftApplication(View view) {
            Log.d(TAG, " onAdLeftApplication ");
        }

        @Override
        public void onAdOpen(View view) {
            Log.d(TAG, " onAdOpen ");
            if (clicked) {
                return;
            }
            clicked = true;
            if (adListener != null) {
                adListener.onAdClick();
            }
        }

        @Override
        public void onAdClosed(View view) {
            Log.d(TAG, " onAdClosed ");
        }

        @Override
        public void onImpressionFired(View view) {
            Log.d(TAG, " onImpressionFired ");
            if (adListener != null) {
                adListener.onAdShow();
            }
        }
    };

    /**
     * 显示广告，填入target为容器
     */
    @Override
    public void showAd() {
        Log.d(TAG, " showAdView ");
        final Context mainAct = UserAppHelper.getInstance().getMainAct();
        if (mainAct == null) {
            Log.d(TAG, " showAdView getMainAct == null");
            return;
        }
        ((Activity)mainAct).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (container != null) {
                    // Clears earlier children so the container holds only this banner. Without a
                    // bound container, nothing is shown.
                    container.removeAllViews();
                    // The 320x50 layout size matches the size used in the bid request, and the
                    // banner is centred in the parent.
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(CommonUtil.dip2px(context, 320), CommonUtil.dip2px(context, 50));
                    rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    container.addView(adView, rlp);
                }
            }
        });
    }

    /**
     * 释放广告
     */
    @Override
    public void destroy() {
        Log.d(TAG, " finishAd");
        final Context mainAct = UserAppHelper.getInstance().getMainAct();
        if (mainAct == null) {
            Log.d(TAG, " finishAd getMainAct == null");
            return;
        }
        ((Activity) mainAct).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Destroy only detaches the view from its parent, and adView keeps its reference.
                if (adView != null && adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            }
        });
    }
}
