/*
 * Loads and plays a full-screen Vungle ad for a bid. loadAd stores the placement id from the
 * config and, for a remote bid, its payload, then reports loaded or failed from a Vungle.canPlayAd
 * check run on the UI thread. showAd repeats that check and only then calls Vungle.playAd, turning
 * playback callbacks into listener events: start to onAdShow, end to onAdClosed, click to
 * onAdClick and error to onAdShowFailed. The context must be an Activity, since both methods cast
 * it for runOnUiThread.
 */
package com.facebook.biddingkitsample.vungle.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.jh.config.BidConfig;
import com.vungle.warren.AdConfig;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class InterstitialAdController extends AdController {

    private static String TAG = "DAU-Bidding-VungleInterstitialAdController";

    private Context context;
    private BidConfig bidConfig;
    private AdListener2 listener;
    private String placementId;
    /**
     * Null unless the last loaded bid was a RemoteBid; showAd reuses the placement and payload
     * loadAd stored, so loadAd must come first.
     */
    private String payload;

    public InterstitialAdController(Context context, BidConfig bidConfig) {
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
    public void loadAd(com.facebook.biddingkit.j.Bid bid) {
        Log.d(TAG, " loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }
        // The second comma-separated part is the placement id, so at least two parts are required.
        String[] keys = bidConfig.adIdVals.split(",");
        Log.d(TAG, " setIDVals 0 : " + keys[0]);
        Log.d(TAG, " setIDVals 1 : " + keys[1]);
        placementId = keys[1];

        payload = null;
        if (bid instanceof com.facebook.biddingkit.remote.RemoteBid) {
            payload = ((com.facebook.biddingkit.remote.RemoteBid) bid).getPayload();
        }

        AdConfig adConfig = new AdConfig();
        adConfig.b(true);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success is decided only by this readiness check for the placement and payload.
                if (Vungle.canPlayAd(placementId, payload)) {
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
        Log.d(TAG, " showAd ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again at show time; if the ad is no longer ready, nothing plays and the
                // listener hears nothing.
                if (Vungle.canPlayAd(placementId, payload)) {
                    AdConfig adConfig = new AdConfig();
                    adConfig.b(true);
                    // 播放广告
                    Vungle.playAd(placementId, payload, adConfig, new PlayAdCallback() {
                        @Override
                        public void creativeId(String s) {

                        }

                        @Override
                        public void onAdStart(String s) {//播放开始的回调。
                            Log.d(TAG, " onAdStart ");
                            if (listener != null) {
                                listener.onAdShow();
                            }
                        }

                        @Override
                        public void onAdEnd(String s, boolean b, boolean b1) {

                        }

                        @Override
                        public void onAdEnd(String s) {//播放结束的回调
                            Log.d(TAG, " onAdEnd ");
                            if (listener != null) {
                                listener.onAdClosed();
                            }
                        }

                        @Override
                        public void onAdClick(String s) {//广告点击的回调。
                            Log.d(TAG, " onAdClicked ");
                            if (listener != null) {
                                listener.onAdClick();
                            }
                        }

                        @Override
                        public void onAdRewarded(String s) {
                        }

                        @Override
                        public void onAdLeftApplication(String s) {//离开应用程序的回调。
                        }

                        @Override
                        public void onError(String s, VungleException VungleException) {
                            Log.d(TAG, " onError ");
                            if (listener != null) {
                                listener.onAdShowFailed(VungleException.getMessage());
                            }
                        }

                        @Override
                        public void onAdViewed(String s) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Nothing to release: the controller holds no view or SDK object, only ids, config and
     * listener.
     */
    @Override
    public void destroy() {
    }
}
