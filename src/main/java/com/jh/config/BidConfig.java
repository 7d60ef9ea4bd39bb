/*
 * Plain data read by adapters and controllers. adIdVals is split on commas, and floorPrice goes as
 * a string to ChartboostBidder.Builder.setFloorPrice.
 */
package com.jh.config;

/**
 * One bidding platform of an ad zone.
 */
public class BidConfig {
    public int platformId;
    /** Comma-separated ids; the format depends on the platform. */
    public String adIdVals;
    /** 0 banner, 1 interstitial, 2/4 rewarded, 3 MREC. */
    public int adzType;
    /** Decimal floor price, e.g. "0.5". */
    public String floorPrice;
}
