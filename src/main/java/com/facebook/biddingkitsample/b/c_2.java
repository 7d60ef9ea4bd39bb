package com.facebook.biddingkitsample.b;

import androidx.annotation.Nullable;

/**
 * A waterfall entry: a bid (or none), its price, its name and the error that kept it from bidding.
 */
public class c_2 implements com.facebook.biddingkit.w.WaterfallEntry {
    private final com.facebook.biddingkit.j.Bid a;
    private final double b;
    private final String c;

    public c_2(@Nullable com.facebook.biddingkit.j.Bid bid, double price, String entryName) {
        a = bid;
        b = price;
        c = entryName;
    }

    @Nullable
    @Override
    public com.facebook.biddingkit.j.Bid getBid() {
        return a;
    }

    @Override
    public double getPrice() {
        return b;
    }

    @Override
    public String getEntryName() {
        return c;
    }

    @Override
    public String getPriceError() {
        return null;
    }
}
