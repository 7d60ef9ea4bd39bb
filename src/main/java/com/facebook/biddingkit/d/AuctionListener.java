package com.facebook.biddingkit.d;

/**
 * Receives the result of an auction on the main thread.
 */
public interface AuctionListener {
    /**
     * @param bidCollection a copy of the waterfall given to the auction, with the bids best first
     */
    void onAuctionCompleted(com.facebook.biddingkit.w.BidCollection bidCollection);
}
