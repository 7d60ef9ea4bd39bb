package com.facebook.biddingkitsample.b;

import java.util.ArrayList;
import java.util.List;

/**
 * The sample's waterfall: its entries in the order they were added.
 */
public class d_2 implements com.facebook.biddingkit.w.a_2 {
    private final List<com.facebook.biddingkit.w.b_2> a = new ArrayList<>();

    @Override
    public Iterable<com.facebook.biddingkit.w.b_2> b() {
        return a;
    }

    @Override
    public void a(com.facebook.biddingkit.w.b_2 entry) {
        a.add(entry);
    }

    @Override
    public void a(com.facebook.biddingkit.j.b_2 bid) {
        a.add(new c_2(bid, bid.getPrice(), bid.getBidderName()));
    }

    @Override
    public com.facebook.biddingkit.w.a_2 a() {
        d_2 copy = new d_2();
        copy.a.addAll(a);
        return copy;
    }
}
