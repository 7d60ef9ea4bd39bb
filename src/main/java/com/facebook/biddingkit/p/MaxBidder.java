/*
 * Bidder that gets its price from a Max adapter instead of over HTTP. requestBid hands the adapter
 * a one-shot latch and waits for it or the kit timeout. It then wraps a positive adapter price in
 * a MaxBid checked against the builder's floor.
 */
package com.facebook.biddingkit.p;

import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidder.AdBidder;
import com.jh.adapters.AdapterBase;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Max bidder. It keeps no notifiers, so the two notification callbacks below do nothing.
 */
public class MaxBidder implements AdBidder {
    public static String BIDDER_NAME = "MAX_BIDDER";
    protected final Builder builder;
    /**
     * Overwritten from the builder on every request.
     */
    private AdapterBase adapter;
    /**
     * Most recent successful bid; replaced on each request that gives a positive price and left as
     * it was otherwise.
     */
    com.facebook.biddingkit.p.MaxBid bid;

    public MaxBidder(Builder params){
        this.builder = params;
    }

    @Override
    public String getName() {
        return BIDDER_NAME;
    }

    /**
     * Blocks the calling thread until the adapter counts down the latch or the configured timeout
     * runs out. An interrupt keeps its flag and gives no bid.
     */
    @Override
    public com.facebook.biddingkit.j.Bid requestBid(String placementId) {
        com.facebook.biddingkit.o.BidLogger.debug("MaxBidder","requestBid start");
        // A null adapter gives no bid without waiting.
        adapter = builder.getAdapter();
        com.facebook.biddingkit.o.BidLogger.debug("MaxBidder"," Max adapter " + adapter);
        if (adapter == null) return null;
        CountDownLatch latch = new CountDownLatch(1);
        // preLoadAd receives the latch; the wait below ends early only when that latch is counted
        // down.
        adapter.preLoadAd(latch);
        try {
            // The return value is not checked, so a timeout and a count-down both go on to the
            // same price check.
            latch.await(com.facebook.biddingkit.config.BiddingKit.getTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return null;
        }
        // A price of zero or below means no bid and gives null. This includes the case where
        // nothing was filled before the timeout.
        if (adapter.getBidPrice() <= 0) return null;
        // A new MaxBid per successful request, taking the builder's floor as it is now.
        bid = new com.facebook.biddingkit.p.MaxBid(builder);
        // getBidPrice is read again here, so the stored price is what the adapter reports at this
        // moment.
        bid.setPrice(adapter.getBidPrice());
        com.facebook.biddingkit.o.BidLogger.debug("MaxBidder","requestBid retrun bid");
        return bid;
    }

    @Override
    public void notifyWaterfall(String auctionId, @Nullable com.facebook.biddingkit.w.BidCollection waterfall, String placementId) {

    }

    @Override
    public void notifyWinner(String auctionId, @Nullable com.facebook.biddingkit.w.WaterfallEntry winnerEntry, String placementId) {

    }

    public static class Builder {
        private Context context;
        private String placementId;
        private int adType;
        private AdapterBase adapter;

        /**
         * The default "0" scales to a floor of 0, so any positive price reaches it.
         */
        private String floorPrice = "0";

        public Builder(Context context, String placementId, int adType, AdapterBase adapter){
            this.context = context;
            this.placementId = placementId;
            this.adType = adType;
            this.adapter = adapter;
        }

        /**
         * Affects only bids created after the call, since MaxBid reads the floor in its
         * constructor.
         */
        public Builder setFloorPrice(String floor) {
            this.floorPrice = floor;
            return this;
        }

        public String getFloorPrice(){
            return floorPrice;
        }

        public AdapterBase getAdapter(){
            return adapter;
        }

        public com.facebook.biddingkit.bidder.Bidder build() {
            return new MaxBidder(this);
        }

    }


}
