package com.facebook.biddingkitsample.b;

import androidx.annotation.Nullable;

/**
 * A waterfall entry: a bid (or none), its price, its name and the error that kept it from bidding.
 */
public class c_2 implements com.facebook.biddingkit.w.b_2 {
    private final com.facebook.biddingkit.j.b_2 a;
    private final double b;
    private final String c;

    public c_2(@Nullable com.facebook.biddingkit.j.b_2 bid, double price, String entryName) {
        a = bid;
        b = price;
        c = entryName;
    }

    @Nullable
    @Override
    public com.facebook.biddingkit.j.b_2 a() {
        return a;
    }

    @Override
    public double b() {
        return b;
    }

    @Override
    public String c() {
        return c;
    }

    @Override
    public String d() {
        return null;
    }
}
