package com.facebook.biddingkit.j;

/**
 * Auction type of a bid request; a() is its OpenRTB "at" code.
 */
public enum e_2 {
    FIRST_PRICE(1);

    private final int a;

    e_2(int code) {
        this.a = code;
    }

    public int a() {
        return a;
    }
}
