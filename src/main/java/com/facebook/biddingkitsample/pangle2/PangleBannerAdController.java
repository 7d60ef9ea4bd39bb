/*
 * Bids for and shows a Pangle express banner. setCompletionLatch loads one banner ad, reads its
 * price from the ad's media extra info and releases the latch; getBidPrice and notifyBidResult
 * then use that ad. loadAd renders the kept ad and reports loaded once rendering succeeds, saving
 * the rendered view. showAd puts that view into the container given to bindView, and destroy
 * removes it and releases the ad. The required order is setCompletionLatch, then loadAd, then
 * showAd.
 */
package com.facebook.biddingkitsample.pangle2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.biddingkit.j.Bid;
import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.jh.config.BidConfig;
import com.pdragon.common.utils.CommonUtil;
import com.pdragon.common.utils.TypeUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class PangleBannerAdController extends AdController {

    private static String TAG = "DAU-Bidding-PangleBannerAdController";
    /**
     * View produced by the latest successful render; showAd needs it and does nothing while it is
     * null.
     */
    private View adView;
    private AdListener2 listener;
    private TTNativeExpressAd expressAd;
    private double price;
    private BidConfig bidConfig;
    private Context context;
    private ViewGroup container;
    /**
     * Set after the first show report of a render so that repeated onAdShow callbacks reach the
     * listener only once.
     */
    private boolean adShown;

    public PangleBannerAdController(Context context, BidConfig bidConfig) {
        this.context = context;
        this.bidConfig = bidConfig;
    }

    @Override
    public void bindView(ViewGroup adContainer) {
        this.container = adContainer;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void setCompletionLatch(CountDownLatch latch) {
        // adIdVals must hold at least two comma-separated values, with the slot id at index 1;
        // fewer throws ArrayIndexOutOfBoundsException.
        String slotId = bidConfig.adIdVals.split(",")[1];

        // Reset so that every failure path below reports a price of 0 and keeps no ad of an
        // earlier round.
        price = 0;
        expressAd = null;
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = buildSlot(slotId);
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, " onError code " + i + " msg " + s);
                latch.countDown();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty result releases the latch with no ad kept and a price of 0.
                if (list == null || list.size() == 0) {
                    latch.countDown();
                } else {
                    // Only the first ad is kept, which matches the request for a single ad in
                    // buildSlot.
                    expressAd = list.get(0);
                    Log.d(TAG, " onNativeExpressAdLoad ");
                    // Without media extra info the ad is kept but the price stays 0, and
                    // notifyBidResult will still send it a win or loss.
                    if (expressAd.getMediaExtraInfo() == null) {
                        Log.d(TAG, "pangle auction fail ");
                        latch.countDown();
                    } else {
                        double priceRMB = TypeUtil.ObjectToDouble(expressAd.getMediaExtraInfo().get("price"));
                        Log.d(TAG, "pangle auction success price " + priceRMB);
                        // Example: a "price" entry of 0.5 is stored as 50.
                        price = priceRMB * 100; //注意：此处需要乘以100
                        latch.countDown();
                    }
                }
            }
        });
    }

    private AdSlot buildSlot(String slotId) {

        // Requests one express ad with an accepted size of 320 by 50.
        return new AdSlot.Builder()
                .setCodeId(slotId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(320, 50)
                .build();

    }

    @Override
    public double getBidPrice() {
        return price;
    }

    @Override
    public void notifyBidResult(boolean isWin, double priceRMB, int adtype, Map<String, Object> extra) {
        if (expressAd == null) {
            return;
        }
        if (isWin) {
            // The caller's priceRMB is passed straight to the ad's win or loss call.
            expressAd.win(priceRMB);
        } else {
            expressAd.loss(priceRMB, "The bid lost the auction because the bid price was not high enough.", "");
        }
    }


    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");
        if (this.listener != null) {
            this.listener.onAdRequest();
        }
        // Rendering needs the ad kept by setCompletionLatch; without one the listener gets a load
        // failure at once.
        if(expressAd!=null){
            if (adView != null) {
                adView = null;
            }
            expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int i) {
                    Log.d(TAG, " onAdClicked ");
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }

                @Override
                public void onAdShow(View view, int i) {
                    Log.d(TAG, " onAdShow ");
                    // Repeated show callbacks for the same render are dropped.
                    if (adShown) {
                        return;
                    }
                    adShown = true;
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                    Log.d(TAG, " onRenderFail ");
                    if (listener != null) {
                        // A render failure is reported as a load failure, because loaded is only
                        // reported after a successful render.
                        listener.onAdLoadFailed();
                    }
                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {
                    Log.d(TAG, " onRenderSuccess ");
                    // Each successful render resets the show guard and stores the new view for
                    // showAd.
                    adShown = false;
                    adView = view;
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
            });
            // Rendering is asynchronous; the listener's loaded or failed callback arrives later
            // through onRenderSuccess or onRenderFail.
            expressAd.render();
        }else {
            if (this.listener != null) {
                this.listener.onAdLoadFailed();
            }
        }
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAdView ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown until bindView has supplied a container and a render has
                // produced a view.
                if (container != null && adView != null) {
                    // Clears the container first so that only this banner is shown in it.
                    container.removeAllViews();
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            CommonUtil.dip2px(context, 50));
                    // The center rule and the 50 dp height take effect as RelativeLayout
                    // parameters, so the container is expected to lay out children as a
                    // RelativeLayout.
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    container.addView(adView, lp);
                }

            }
        });
    }

    @Override
    public void destroy() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad is destroyed whether or not a view was rendered.
                if (adView != null) {
                    if (container != null) {
                        container.removeView(adView);
                    }
                }
                if (expressAd != null) {
                    expressAd.destroy();
                    // Clearing the field makes later notifyBidResult calls return early and a
                    // later loadAd report a load failure.
                    expressAd = null;
                }

            }
        });
    }
}
