package com.facebook.biddingkit.bidder;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bid.Bid2;
import com.facebook.biddingkit.bid.BidCollection;
import com.facebook.biddingkit.load.LoadedBid;

public interface AdBidder extends Bidder {
    /**
     * May return null. ChartboostBidder does so when it has no adapter or the price is not
     * positive.
     */
    Bid2 requestBid(String placementId);

    void loadInterstitial(String placementId, @Nullable BidCollection bidCollection, String adUnitId);

    void loadRewarded(String placementId, @Nullable LoadedBid bid, String adUnitId);
}
