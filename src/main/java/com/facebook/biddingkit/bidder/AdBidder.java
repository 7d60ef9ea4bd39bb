/*
 * Declares the bidder contract used by auctions: requestBid returns one Bid for an auction id, and
 * the waterfall and winner callbacks may receive null.
 */
package com.facebook.biddingkit.bidder;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.j.Bid;
import com.facebook.biddingkit.w.BidCollection;

public interface AdBidder extends Bidder {
    Bid requestBid(String auctionId);

    void notifyWaterfall(String auctionId, @Nullable BidCollection waterfall, String bidderKey);

    void notifyWinner(String auctionId, @Nullable com.facebook.biddingkit.w.WaterfallEntry winner, String bidderKey);
}
