package com.facebook.biddingkit.bidder;

import com.facebook.biddingkit.bid.BidResponse;

/**
 * Receives the outcome of a bid: a full response on success, or only a message string on failure.
 */
public interface BidListener {

    void onBidSuccess(BidResponse bidResponse);

    void onBidFailure(String message);
}
