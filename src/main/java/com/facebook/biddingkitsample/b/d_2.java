package com.facebook.biddingkitsample.b;

import java.util.ArrayList;
import java.util.List;

/**
 * The sample's waterfall: its entries in the order they were added.
 */
public class d_2 implements com.facebook.biddingkit.w.BidCollection {
    private final List<com.facebook.biddingkit.w.WaterfallEntry> a = new ArrayList<>();

    @Override
    public Iterable<com.facebook.biddingkit.w.WaterfallEntry> getEntries() {
        return a;
    }

    @Override
    public void addEntry(com.facebook.biddingkit.w.WaterfallEntry entry) {
        a.add(entry);
    }

    @Override
    public void addBid(com.facebook.biddingkit.j.Bid bid) {
        a.add(new c_2(bid, bid.getPrice(), bid.getBidderName()));
    }

    @Override
    public com.facebook.biddingkit.w.BidCollection copy() {
        d_2 copy = new d_2();
        copy.a.addAll(a);
        return copy;
    }
}
