/*
 * AdBidder that also receives the auction result for a placement.
 */
package com.facebook.biddingkit.bidder;

import com.facebook.biddingkit.model.AuctionResult;

public interface ResultBidder extends AdBidder {
    void notifyBidResult(String placementId, AuctionResult result);
}
