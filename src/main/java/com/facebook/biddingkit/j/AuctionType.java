/*
 * Enum with a single auction type whose integer code the IronSource payload builder writes into
 * every bid request.
 */
package com.facebook.biddingkit.j;

/**
 * Auction type of a bid request; getCode() is its OpenRTB "at" code.
 */
public enum AuctionType {
    FIRST_PRICE(1);

    private final int code;

    AuctionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
