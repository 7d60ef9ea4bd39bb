/*
 * Holds one HybiD bid result: the constructor copies the placement and scales the builder's floor
 * string, and setPrice stores the adapter's price and records whether it reaches that scaled
 * floor, which isHigherFloorPirce later reports.
 */
package com.facebook.biddingkit.hybid;

import com.facebook.biddingkit.j.Bid;
import com.pdragon.common.utils.TypeUtil;

public class HybidBid implements Bid {

    // 出价金额
    private double price;
    private String payload = "";
    private String placementId = "";
    private String currency = "";
    private String networkName = "";
    private boolean higherFloor;
    private String sdkVersion = "";
    private double floorPrice;

    protected HybidBid(HybidBidder.Builder builder) {
        // The floor string is parsed and multiplied by 100000, so "0.5" becomes 50000; prices
        // given to setPrice are compared on that scale.
        floorPrice = TypeUtil.ObjectToDouble(builder.getFloorPrice())*100000;
        placementId = builder.getPlacementId();
    }

    @Override
    public double getPrice() {
        return price;
    }

    public void setPrice(double prize) {
        price = prize;
        // Recomputed on every call, and a price equal to the floor counts as higher.
        higherFloor = price>=floorPrice;
    }

    @Override
    public String getBidderName() {
        return HybidBidder.BIDDER_NAME;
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
