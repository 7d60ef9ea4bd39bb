package com.facebook.biddingkit.bidder;

import com.facebook.biddingkit.w.BidCollection;
import com.facebook.biddingkit.w.WaterfallEntry;

/**
 * Waterfall notices take the whole waterfall, while winner notices take a single entry.
 */
public interface AdListenerRegistry {
    void notifyWaterfall(String placementId, BidCollection bidCollection);

    void notifyWinner(String placementId, WaterfallEntry bid);
}
