/*
 * Loads and shows one IronSource demand-only interstitial from a won bid, and forwards SDK events
 * to an AdListener2. loadAd stores the bid's placement id, registers demandOnlyListener through
 * the static IronSource API and loads the bid payload. showAd later uses the stored id. Call
 * setListener before loadAd, because events that arrive with no listener are only logged.
 */
package com.facebook.biddingkitsample.ironsource.controller;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.biddingkit.j.Bid;
import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

public class IronSourceInterstitialController extends AdController {

    private static String logTag = "DAU-Bidding-IronSourceInterstController";

    private AdListener2 listener;
    /**
     * Null until loadAd runs; showAd does nothing while it is empty.
     */
    private String placementId;

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void showAd() {
        Log.d(logTag, " showAd ");
        // Returns without any listener callback when nothing has been loaded or the SDK reports
        // the placement as not ready.
        if (!TextUtils.isEmpty(placementId)) {
            if (IronSource.isISDemandOnlyInterstitialReady(placementId)) {
                IronSource.showISDemandOnlyInterstitial(placementId);
            }
        }
    }

    /**
     * Each SDK callback maps to exactly one AdListener2 event, guarded against a missing listener.
     * The instance id string s is ignored except for show failures.
     */
    ISDemandOnlyInterstitialListener demandOnlyListener = new ISDemandOnlyInterstitialListener() {
        @Override
        public void onInterstitialAdReady(String s) {
            Log.d(logTag, "onInterstitialAdReady ");
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(String s, IronSourceError ironSourceError) {
            Log.d(logTag, "onInterstitialAdLoadFailed ");
            if (listener != null) {
                listener.onAdLoadFailed();
            }
        }

        @Override
        public void onInterstitialAdOpened(String s) {
            Log.d(logTag, "onInterstitialAdOpened ");
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onInterstitialAdClosed(String s) {
            Log.d(logTag, "onInterstitialAdClosed ");
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onInterstitialAdShowFailed(String s, IronSourceError ironSourceError) {
            Log.d(logTag, "onInterstitialAdShowFailed ");
            if (listener != null) {
                // Forwards the id string s, not details taken from the IronSourceError.
                listener.onAdShowFailed(s);
            }
        }

        @Override
        public void onInterstitialAdClicked(String s) {
            Log.d(logTag, "onInterstitialAdClicked ");
            if (listener != null) {
                listener.onAdClick();
            }
        }
    };

    @Override
    public void loadAd(Bid bid) {
        Log.d(logTag, " loadAd ");
        // onAdRequest fires before the load starts, so it always comes before the ready or failed
        // callback.
        if (listener != null) {
            listener.onAdRequest();
        }
        placementId = bid.getPlacementId();
        // Registered on every load and before the load call, so this load's result reaches
        // demandOnlyListener.
        IronSource.setISDemandOnlyInterstitialListener(demandOnlyListener);
        IronSource.loadISDemandOnlyInterstitialWithAdm(placementId, bid.getPayload());
    }

    /**
     * Nothing to attach: the ad is shown through IronSource.showISDemandOnlyInterstitial using the
     * stored placement id.
     */
    @Override
    public void bindView(ViewGroup viewGroup) {

    }

    /**
     * Holds nothing to release; placementId and the registered listener are left unchanged.
     */
    @Override
    public void destroy() {

    }
}
