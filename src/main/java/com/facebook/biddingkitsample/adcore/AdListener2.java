package com.facebook.biddingkitsample.adcore;

/**
 * Receive ad event callbacks
 */
public interface AdListener2 {

    void onAdLoaded();

    void onAdClick();

    /**
     * Implement this method to report impression to the mediation backend.
     */
    void onAdShow();

    void onAdShowFailed(String reason);

    void onAdLoadFailed();

    /**
     * The controllers call this at the start of every loadAd, before the request is sent.
     */
    void onAdRequest();
    void onAdClosed();

    /**
     * Reports the platform id of the winning bid's adapter, or 0 when no bid won.
     */
    void onAdBidPrice(int platId);

    void onAdBidAuction();

    void onAdRewarded(String num);

    void onAdCompleted();

}
