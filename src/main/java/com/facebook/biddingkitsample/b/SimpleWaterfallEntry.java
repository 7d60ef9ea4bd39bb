/*
 * An immutable value holder whose fields are all final and set once in the constructor.
 */
package com.facebook.biddingkitsample.b;

import androidx.annotation.Nullable;

/**
 * A waterfall entry: a bid (or none), its price, its name and the error that kept it from bidding.
 */
public class SimpleWaterfallEntry implements com.facebook.biddingkit.w.WaterfallEntry {
    private final com.facebook.biddingkit.j.Bid bid;
    private final double price;
    private final String entryName;

    public SimpleWaterfallEntry(@Nullable com.facebook.biddingkit.j.Bid bid, double price, String entryName) {
        this.bid = bid;
        // The price is kept apart from the bid, so it need not match bid.getPrice();
        // Waterfall.addBid passes the bid's own price.
        this.price = price;
        this.entryName = entryName;
    }

    @Nullable
    @Override
    public com.facebook.biddingkit.j.Bid getBid() {
        return bid;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public String getEntryName() {
        return entryName;
    }

    @Override
    public String getPriceError() {
        // Always null, so this entry never carries error text.
        return null;
    }
}
