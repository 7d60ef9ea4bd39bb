/*
 * Holds one Chartboost bid, whose price is compared with a floor taken from the builder. The
 * constructor converts the builder's floor price string and scales it by 100000, and setPrice
 * records the price and whether it reaches that floor. Placement id, payload and currency stay
 * empty strings.
 */
package com.facebook.biddingkit.chartboost;

import com.facebook.biddingkit.j.Bid;
import com.pdragon.common.utils.TypeUtil;

class ChartboostBid implements Bid {

    private double price = 0d;
    private String payload = "";
    private String placementId = "";
    private String currency = "";
    private boolean higherFloor ;
    private int priority ;
    private double floor;

    protected ChartboostBid(ChartboostBidder.Builder builder) {
        // With the default floor "0" the floor is 0, so every non-negative price reaches it; a
        // floor read as 0.5 becomes 50000.
        floor = TypeUtil.ObjectToDouble(builder.getFloorPrice()) * 100000;
        priority = builder.getPriority();
    }

    public void setPrice(double price) {
        this.price = price;
        // Recomputed on every setPrice, so the flag tracks the latest price; a price equal to the
        // floor counts as reaching it.
        higherFloor = price >= floor;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public String getBidderName() {
        return ChartboostBidder.BIDDER_NAME;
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
