package com.facebook.biddingkit.bidder;

import com.facebook.biddingkit.bid.BidCollection;
import com.facebook.biddingkit.load.LoadedBid;

/**
 * Interstitial listeners take a whole BidCollection, while rewarded listeners take a single
 * LoadedBid.
 */
public interface AdListenerRegistry {
    void addInterstitialListener(String placementId, BidCollection bidCollection);

    void addRewardedListener(String placementId, LoadedBid bid);
}
