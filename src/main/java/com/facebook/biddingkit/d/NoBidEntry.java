/*
 * A waterfall row for a bidder that returned no bid in a local auction. It has no bid and a price
 * of 0, and carries the reason text chosen by Auction.
 */
package com.facebook.biddingkit.d;

import androidx.annotation.Nullable;

/**
 * Waterfall entry of a bidder that gave no bid, with the reason.
 */
class NoBidEntry implements com.facebook.biddingkit.w.WaterfallEntry {
    private final String bidderName;
    private final String priceError;

    NoBidEntry(String bidderName, String priceError) {
        this.bidderName = bidderName;
        this.priceError = priceError;
    }

    @Nullable
    @Override
    public com.facebook.biddingkit.j.Bid getBid() {
        return null;
    }

    @Override
    public double getPrice() {
        // A constant 0, so this row never outprices a real bid.
        return 0;
    }

    @Override
    public String getEntryName() {
        return bidderName;
    }

    @Override
    public String getPriceError() {
        return priceError;
    }
}
