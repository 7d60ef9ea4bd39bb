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
     * The price is passed as an int, so any fraction is not carried.
     */
    void onAdBidPrice(int price);

    void onAdBidAuction();

    void onAdRewarded(String num);

    void onAdCompleted();

}
