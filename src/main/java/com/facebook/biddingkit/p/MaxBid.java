/*
 * Holds a Max bid's scaled price and whether that price reaches the floor. The floor comes from
 * MaxBidder.Builder at construction, and the flag is worked out in setPrice. Until setPrice runs,
 * the price is 0 and the flag is false.
 */
package com.facebook.biddingkit.p;

import com.pdragon.common.utils.TypeUtil;

/**
 * Bid from the Max adapter. The price and the floor share the scaled unit, so a floor of "0.5"
 * becomes 50000.
 */
public class MaxBid  implements com.facebook.biddingkit.j.Bid {
    /**
     * Set once in the constructor, so a later setFloorPrice on the builder does not change an
     * existing bid.
     */
    private double floorPrice;
    /**
     * False until setPrice runs.
     */
    private boolean higherFloor;
    protected MaxBid(MaxBidder.Builder builder){
        //floor换算成与出价相同的单位
        floorPrice = TypeUtil.ObjectToDouble(builder.getFloorPrice()) * 100000;
    }

    private String payload="";
    private String placementId="";

    private String currency="";
    private String e="";
    private String f="";
    private double price;

    @Override
    public double getPrice() {
        return price;
    }

    /**
     * A bid exactly equal to the floor counts as reaching it.
     */
    public void setPrice(double price) {
        // With a floor of "0.5", i.e. 50000, a price of 50000 sets the flag and 49999 does not.
        this.price = price;
        higherFloor = this.price >= floorPrice;
    }

    @Override
    public String getBidderName() {
        // Reads the static MaxBidder.BIDDER_NAME at call time rather than storing it.
        return MaxBidder.BIDDER_NAME;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String getPayload() {
        return payload;
    }

    @Override
    public String getCurrency() {
        return currency;
    }


    @Override
    public boolean isHigherFloorPirce() {
        return higherFloor;
    }
}
