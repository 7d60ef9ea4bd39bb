package com.facebook.biddingkit.bidder;

import com.facebook.biddingkit.w.a_2;
import com.facebook.biddingkit.w.b_2;

/**
 * Waterfall notices take the whole waterfall, while winner notices take a single entry.
 */
public interface AdListenerRegistry {
    void notifyWaterfall(String placementId, a_2 bidCollection);

    void notifyWinner(String placementId, b_2 bid);
}
