/*
 * An insertion-ordered, unsynchronized list of entries that can be copied shallowly.
 */
package com.facebook.biddingkitsample.b;

import java.util.ArrayList;
import java.util.List;

/**
 * The sample's waterfall: its entries in the order they were added.
 */
public class Waterfall implements com.facebook.biddingkit.w.BidCollection {
    private final List<com.facebook.biddingkit.w.WaterfallEntry> entries = new ArrayList<>();

    @Override
    public Iterable<com.facebook.biddingkit.w.WaterfallEntry> getEntries() {
        // Returns the live list rather than a copy.
        return entries;
    }

    @Override
    public void addEntry(com.facebook.biddingkit.w.WaterfallEntry entry) {
        entries.add(entry);
    }

    @Override
    public void addBid(com.facebook.biddingkit.j.Bid bid) {
        // The bid must be non-null; its price and bidder name become the entry's price and name.
        entries.add(new SimpleWaterfallEntry(bid, bid.getPrice(), bid.getBidderName()));
    }

    @Override
    public com.facebook.biddingkit.w.BidCollection copy() {
        Waterfall copy = new Waterfall();
        // The new list holds the same entry objects, but additions to either collection do not
        // show in the other.
        copy.entries.addAll(entries);
        return copy;
    }
}
