/*
 * Loads and shows a Vungle banner for a bid. loadAd reads the placement id from the config and,
 * for a remote bid, its payload, then on the UI thread asks Banners.canPlayAd whether a banner is
 * ready and reports loaded or failed to the listener. showAd needs a container from bindView; it
 * replaces any earlier banner with a new one built from the same placement and payload, centred in
 * that container. destroy detaches and releases the banner. Every method that touches views casts
 * the context to Activity for runOnUiThread, so an Activity must be passed in.
 */
package com.facebook.biddingkitsample.vungle.controller;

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
import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

public class BannerAdController extends AdController {

    private static String TAG = "DAU-Bidding-VungleBannerAdController";

    private Context context;
    private BidConfig bidConfig;
    /**
     * Set only by bindView; while it is null, showAd does nothing.
     */
    private ViewGroup adContainer;
    private String placementId;
    /**
     * Null for bids that are not a RemoteBid; loadAd resets it on each call so a previous bid's
     * payload never carries over.
     */
    private String payload;
    private AdListener2 listener;
    /**
     * The banner now in the container, or null; it is only read and written inside UI-thread
     * runnables.
     */
    private VungleBanner adView;

    public BannerAdController(Context context, BidConfig bidConfig) {
        this.context = context;
        this.bidConfig = bidConfig;
    }

    @Override
    public void bindView(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * onAdRequest fires synchronously; loaded or failed follows from the UI-thread runnable, at
     * once if already on that thread, otherwise later.
     */
    @Override
    public void loadAd(com.facebook.biddingkit.j.Bid bid) {
        Log.d(TAG, " loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }
        // Needs at least two comma-separated parts; the second is the placement id, the same one
        // the adapter parsed.
        String[] keys = bidConfig.adIdVals.split(",");
        Log.d(TAG, " setIDVals 0 : " + keys[0]);
        Log.d(TAG, " setIDVals 1 : " + keys[1]);
        placementId = keys[1];

        payload = null;
        if (bid instanceof com.facebook.biddingkit.remote.RemoteBid) {
            payload = ((com.facebook.biddingkit.remote.RemoteBid) bid).getPayload();
        }
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Load success rests only on this readiness check for the placement, payload and
                // banner size; showAd trusts it and does not check again.
                if (Banners.canPlayAd(placementId, payload, AdConfig.AdSize.BANNER)) {
                    Log.d(TAG, " onAdLoad ");
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else {
                    Log.d(TAG, " onAdFail ");
                    if (listener != null) {
                        listener.onAdLoadFailed();
                    }
                }
            }
        });
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAdView ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adContainer != null) {
                    // Finishes a banner shown before and clears the container, so repeated showAd
                    // calls leave a single live banner in it.
                    if (adView != null) {
                        adView.b();
                        adView = null;
                    }
                    adContainer.removeAllViews();
                    // 设置位置
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            CommonUtil.dip2px(UserAppHelper.curApp(), 56.0F));
                    // The banner is centred. Its height is fixed at 56dp and its width wraps content.
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    // 设置 adConfig
                    BannerAdConfig adConfig = new BannerAdConfig();
                    // Same BANNER size that loadAd checked readiness for.
                    adConfig.setAdSize(AdConfig.AdSize.BANNER);
                    // Only clicks and views reach the listener, as onAdClick and onAdShow; errors
                    // are only logged, so a failed banner gives the listener no signal.
                    adView = Banners.getBanner(placementId, payload, adConfig, new PlayAdCallback() {
                        @Override
                        public void creativeId(String creativeId) {

                        }

                        @Override
                        public void onAdStart(String s) {
                            Log.d(TAG, "onAdStart");
                        }

                        @Override
                        public void onAdEnd(String s, boolean b, boolean b1) {

                        }

                        @Override
                        public void onAdEnd(String s) {
                        }

                        @Override
                        public void onAdClick(String s) {
                            Log.d(TAG, "onAdClick");
                            if (listener != null) {
                                listener.onAdClick();
                            }
                        }

                        @Override
                        public void onAdRewarded(String s) {

                        }

                        @Override
                        public void onAdLeftApplication(String s) {

                        }

                        @Override
                        public void onError(String s, VungleException VungleException) {
                            Log.d(TAG, "onError " + VungleException.getLocalizedMessage());
                        }

                        @Override
                        public void onAdViewed(String s) {
                            Log.d(TAG, "onAdViewed");
                            if (listener != null) {
                                listener.onAdShow();
                            }
                        }
                    });
                    // If getBanner returns null, the container stays empty because its views were
                    // already removed above.
                    if (adView != null) {
                        adView.setLayoutParams(params);
                        adContainer.addView(adView);
                    }
                }
            }
        });
    }

    /**
     * Detaches the banner before releasing it and drops the reference, so a later showAd starts
     * fresh; with no banner it does nothing. Listener, ids and container stay set.
     */
    @Override
    public void destroy() {
        Log.d(TAG, " freeAd");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    if (adContainer != null) {
                        adContainer.removeView(adView);
                    }
                    adView.b();
                    adView = null;
                }
            }
        });
    }
}
