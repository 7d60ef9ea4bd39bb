/*
 * One named, priced slot in a waterfall, which may or may not be backed by a bid.
 */
package com.facebook.biddingkit.w;

import androidx.annotation.Nullable;

public interface WaterfallEntry {

    /**
     * May return null; check before using it.
     */
    @Nullable
    com.facebook.biddingkit.j.Bid getBid();

    double getPrice();

    String getEntryName();

    String getPriceError();
}
