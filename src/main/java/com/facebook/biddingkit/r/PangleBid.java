/*
 * Holds a Pangle bid's scaled price and whether it reaches the floor taken from
 * PangleBidder.Builder at construction. setPrice must be called after construction; until then the
 * price is 0 and the floor flag is false.
 */
package com.facebook.biddingkit.r;

import com.pdragon.common.utils.TypeUtil;

/**
 * Pangle bid. The price and the floor share the scaled unit, so a floor of "0.5" gives 50000.
 * getFloorPrice() returns that value to the notifier.
 */
public class PangleBid  implements com.facebook.biddingkit.j.Bid {
    /**
     * Set once in the constructor, so a later floor change on the builder does not affect an
     * existing bid.
     */
    private double floorPrice;
    /**
     * False until setPrice runs.
     */
    private boolean higherFloor;
    protected PangleBid(PangleBidder.Builder builder){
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
        // For example, a floor of "0.3" gives 30000, so a price of 30000 sets the flag and 29999
        // does not.
        this.price = price;
        higherFloor = this.price >= floorPrice;
    }

    @Override
    public String getBidderName() {
        // Reads the static PangleBidder.BIDDER_NAME at call time rather than storing it.
        return PangleBidder.BIDDER_NAME;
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


    /**
     * Returns the scaled value, e.g. 50000 for "0.5", not the original floor string.
     */
    public double getFloorPrice() {
        return floorPrice;
    }

    @Override
    public boolean isHigherFloorPirce() {
        return higherFloor;
    }


}
