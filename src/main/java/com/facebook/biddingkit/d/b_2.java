package com.facebook.biddingkit.d;

import androidx.annotation.Nullable;

/**
 * Waterfall entry of a bidder that gave no bid, with the reason.
 */
class b_2 implements com.facebook.biddingkit.w.b_2 {
    private final String a;
    private final String b;

    b_2(String bidderName, String priceError) {
        this.a = bidderName;
        this.b = priceError;
    }

    @Nullable
    @Override
    public com.facebook.biddingkit.j.b_2 a() {
        return null;
    }

    @Override
    public double b() {
        return 0;
    }

    @Override
    public String c() {
        return a;
    }

    @Override
    public String d() {
        return b;
    }
}
