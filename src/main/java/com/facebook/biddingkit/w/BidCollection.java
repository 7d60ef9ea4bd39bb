/*
 * A mutable group of waterfall entries that takes either ready-made entries or raw bids.
 */
package com.facebook.biddingkit.w;

/**
 * getEntries() yields WaterfallEntry entries. copy() returns another BidCollection.
 */
public interface BidCollection {
    Iterable<WaterfallEntry> getEntries();
    void addEntry(WaterfallEntry bid);
    void addBid(com.facebook.biddingkit.j.Bid bid);
    BidCollection copy();
}
