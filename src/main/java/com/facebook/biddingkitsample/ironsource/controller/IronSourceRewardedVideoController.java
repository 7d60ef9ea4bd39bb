/*
 * Loads and shows one IronSource demand-only rewarded video from a won bid, and relays SDK events,
 * including the reward, to an AdListener2. loadAd stores the bid's placement id, registers
 * demandOnlyListener through the static IronSource API and loads the bid payload. showAd plays the
 * video only when that id is set and the SDK reports it available. Set the listener before
 * loading, because callbacks that arrive without one are only logged.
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
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

public class IronSourceRewardedVideoController extends AdController {

    private static String logTag = "DAU-Bidding-IronSourceRewardedVideoAdController";

    private AdListener2 listener;
    /**
     * Set only by loadAd; while it is null or empty, showAd is a silent no-op.
     */
    private String placementId;

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void showAd() {
        Log.d(logTag, " showAd ");
        if (!TextUtils.isEmpty(placementId)) {
            // If the video is not available, nothing is shown and no show-failed event is raised.
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(placementId)) {
                IronSource.showISDemandOnlyRewardedVideo(placementId);
            }
        }
    }

    /**
     * Each SDK callback maps to a single AdListener2 event: load success to onAdLoaded, open to
     * onAdShow, close to onAdClosed, and so on.
     */
    ISDemandOnlyRewardedVideoListener demandOnlyListener = new ISDemandOnlyRewardedVideoListener() {

        @Override
        public void onRewardedVideoAdLoadSuccess(String s) {
            Log.d(logTag, "onRewardedVideoAdLoadSuccess ");
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String s, IronSourceError ironSourceError) {
            Log.d(logTag, "onRewardedVideoAdLoadFailed ");
            if (listener != null) {
                listener.onAdLoadFailed();
            }
        }

        @Override
        public void onRewardedVideoAdOpened(String s) {
            Log.d(logTag, "onRewardedVideoAdOpened ");
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onRewardedVideoAdClosed(String s) {
            Log.d(logTag, "onRewardedVideoAdClosed ");
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(String s, IronSourceError ironSourceError) {
            Log.d(logTag, "onRewardedVideoAdShowFailed ");
            if (listener != null) {
                // Passes the id string s, not the IronSourceError details.
                listener.onAdShowFailed(s);
            }
        }

        @Override
        public void onRewardedVideoAdClicked(String s) {
            Log.d(logTag, "onInterstitialAdClicked ");
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(String s) {
            Log.d(logTag, "onRewardedVideoAdRewarded ");
            if (listener != null) {
                // The reward event carries only the id string; reward amounts are not read here.
                listener.onAdRewarded(s);
            }
        }
    };

    @Override
    public void loadAd(Bid bid) {
        Log.d(logTag, " loadAd ");
        if (listener != null) {
            // Raised before the load request, so the caller always sees the request before the
            // load outcome.
            listener.onAdRequest();
        }
        placementId = bid.getPlacementId();
        // Set before loading so that this load's success or failure is delivered to
        // demandOnlyListener.
        IronSource.setISDemandOnlyRewardedVideoListener(demandOnlyListener);
        IronSource.loadISDemandOnlyRewardedVideoWithAdm(placementId, bid.getPayload());
    }

    /**
     * No view is needed; playback goes through IronSource.showISDemandOnlyRewardedVideo.
     */
    @Override
    public void bindView(ViewGroup viewGroup) {

    }

    /**
     * Nothing is released; the listener stays registered with IronSource.
     */
    @Override
    public void destroy() {

    }
}
