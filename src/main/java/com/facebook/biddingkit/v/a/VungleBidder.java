/*
 * Takes part in the auction only by filling in results and floor prices; it never returns a bid or
 * reacts to notices. notifyBidResult stores the placement on the shared builder and then asks
 * VungleAdUnitBuilder to add the ad unit to the given result. addBidEntry puts the floor price
 * into a remote bidder's floor map under the platform id. All settings are read from the Builder
 * at call time, so every bidder built from the same builder sees the same values, including the
 * last placement written by any of them.
 */
package com.facebook.biddingkit.v.a;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.model.AuctionResult;
import com.facebook.biddingkit.bidder.ResultBidder;
import com.facebook.biddingkit.remote.RemoteBidder;
import com.facebook.biddingkit.j.VungleAdFormat;

/**
 * {@link ResultBidder} implementation for Vungle bidding.
 */
public class VungleBidder implements ResultBidder {

    /**
     * Builder this bidder reads from. It is held by reference, so later setter calls on it are
     * seen here.
     */
    protected final Builder builder;
    protected final VungleConfig config;

    /**
     * Private: instances are created only through Builder.build().
     */
    private VungleBidder(Builder config) {
        this.builder = config;
        // Parsed once at construction from BiddingKit.getAppId(); any parse problem leaves an
        // empty object.
        this.config = new VungleConfig(com.facebook.biddingkit.config.BiddingKit.getAppId());
    }

    @Override
    public void notifyBidResult(String placement, AuctionResult result) {

        builder.setPlacement(placement);
        long auctionTime = System.currentTimeMillis();
        VungleAdUnitBuilder.addAdUnit(builder, result, auctionTime);
    }

    /**
     * Keyed by the platform id as decimal text, e.g. 790 maps "790" to the price. The price is "0"
     * unless setFloorPrice(String) was called.
     */
    public void addBidEntry(RemoteBidder.RemoteBidderBuilder bidderBuilder) {
        bidderBuilder.getFloorPrices().put(String.valueOf(builder.getPlatformId()), builder.getFloorPrice());
    }

    @Override
    public com.facebook.biddingkit.j.Bid requestBid(String auctionId) {
        // Always returns null here, so callers of this method get no bid.
        return null;
    }

    @Override
    public String getName() {
        return "VUNGLE_BIDDER";
    }

    /**
     * Waterfall and winner notices are ignored, since this bidder keeps no per-auction state.
     */
    @Override
    public void notifyWaterfall(String auctionId, @Nullable com.facebook.biddingkit.w.BidCollection waterfall, String bidderKey) {

    }

    @Override
    public void notifyWinner(String auctionId, @Nullable com.facebook.biddingkit.w.WaterfallEntry winner, String bidderKey) {

    }

    /**
     * Builder for this bidder. Only app id, slot id and ad type are required. Unset ints stay 0
     * and unset strings stay null, except the price.
     */
    public static class Builder {

        private String appId;
        private String slotId;
        /**
         * The price is kept as text and defaults to "0", so getFloorPrice() never returns null unless null is
         * passed to setFloorPrice(String).
         */
        private String floorPrice = "0";
        private String adUnitName;
        private String placement;
        /**
         * Stays 0 until setPlatformId is called, and in that case addBidEntry files the floor
         * under "0".
         */
        private int platformId;
        private int adType;
        private String adzCode;
        private VungleAdFormat adFormat;

        /**
         * The ad type, platform id, adzCode and unit name start unset and each has its own setter.
         */
        public Builder(String appId, String slotId, VungleAdFormat adFormat) {
            this.appId = appId;
            this.slotId = slotId;
            this.adFormat = adFormat;
        }

        public String getAdUnitName() {
            return adUnitName;
        }

        public Builder setAdUnitName(String adUnitName) {
            this.adUnitName = adUnitName;
            return this;
        }

        /**
         * Returns void rather than the builder, so it cannot be chained; notifyBidResult calls it
         * for every result.
         */
        public void setPlacement(String placement) {
            this.placement = placement;
        }

        public String getAppId() {
            return appId;
        }

        public int getPlatformId() {
            return platformId;
        }

        public Builder setPlatformId(int platformId) {
            this.platformId = platformId;
            return this;
        }

        public String getSlotId() {
            return slotId;
        }

        public Builder setFloorPrice(String price) {
            this.floorPrice = price;
            return this;
        }

        public String getFloorPrice() {
            return floorPrice;
        }

        public int getAdType() {
            return adType;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setAdzCode(String adzCode) {
            this.adzCode = adzCode;
            return this;
        }

        public String getAdzCode() {
            return adzCode;
        }

        /**
         * Each call makes a new bidder that shares this builder.
         */
        public com.facebook.biddingkit.bidder.Bidder build() {
            return new VungleBidder(this);
        }
    }
}
