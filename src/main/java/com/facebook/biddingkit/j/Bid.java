/*
 * Contract for the IronSource, Max, Mintegral and Pangle bid classes; each one works out its floor
 * flag once, when its price is parsed or set.
 */
package com.facebook.biddingkit.j;

/**
 * A bid as the auction and the controllers see it. Prices are in the bidder's scaled unit.
 */
public interface Bid {
    double getPrice();

    String getBidderName();

    String getPlacementId();

    String getPayload();

    String getCurrency();

    /**
     * Whether the price reaches the floor the bidder was given.
     */
    boolean isHigherFloorPirce();
}
