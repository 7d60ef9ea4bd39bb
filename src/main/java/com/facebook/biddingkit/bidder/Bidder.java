package com.facebook.biddingkit.bidder;

// Top level Bidder
public interface Bidder {
    /**
     * Name that identifies the bidder. ChartboostBidder returns its BIDDER_NAME constant.
     */
    String getName();
}
