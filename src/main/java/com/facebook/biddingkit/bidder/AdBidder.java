package com.facebook.biddingkit.bidder;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.j.b_2;
import com.facebook.biddingkit.w.a_2;

public interface AdBidder extends Bidder {
    /**
     * May return null. ChartboostBidder does so when it has no adapter or the price is not
     * positive.
     */
    b_2 requestBid(String placementId);

    void loadInterstitial(String placementId, @Nullable a_2 bidCollection, String adUnitId);

    void loadRewarded(String placementId, @Nullable com.facebook.biddingkit.w.b_2 bid, String adUnitId);
}
