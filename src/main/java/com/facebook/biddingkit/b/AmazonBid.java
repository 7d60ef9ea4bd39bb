/*
 * Holds the price of one Amazon bid and whether it reaches the floor read from the bidder's
 * builder. AmazonBidder builds it after reading a positive price, then calls setPrice. Payload,
 * placement id and currency are never set here and stay empty strings.
 */
package com.facebook.biddingkit.b;

import com.pdragon.common.utils.TypeUtil;

public class AmazonBid implements com.facebook.biddingkit.j.Bid {
    private String payload = "";
    private String placementId = "";
    private String currency = "";
    private double price;
    private double floorPrice;
    /**
     * False until setPrice runs. For example, a price of 60000 against a floor of 50000 gives
     * true.
     */
    private boolean higherFloor;

    protected AmazonBid(AmazonBidder.Builder bidAdBuilder) {
        // The floor is the builder's price string times 100000, for example "0.5" gives 50000. The
        // default "0" gives a floor of 0.
        floorPrice = TypeUtil.ObjectToDouble(bidAdBuilder.getFloorPrice()) * 100000;
    }

    @Override
    public double getPrice() {
        return price;
    }

    public void setPrice(double price){
        this.price = price;
        // Recomputed on each price update. A price equal to the floor counts as meeting it.
        higherFloor = (price >= floorPrice);

    }

    @Override
    public String getBidderName() {
        return AmazonBidder.BIDDER_NAME;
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
