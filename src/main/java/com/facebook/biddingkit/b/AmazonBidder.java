/*
 * Gets a bid for an Amazon placement by letting the host's adapter preload an ad and then asking
 * it for the price. requestBid takes the adapter from the Builder, hands it a one-count latch and
 * waits up to BiddingKit's timeout. It then wraps a positive price in an AmazonBid whose floor
 * comes from the same Builder. Each request replaces the bid and adapter held in fields, so the
 * bidder keeps only its latest result.
 */
package com.facebook.biddingkit.b;

import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidder.AdBidder;
import com.jh.adapters.AdapterBase;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AmazonBidder implements AdBidder {
    /**
     * Public and not final. Both getName() and every bid this bidder makes report this name.
     */
    public static String BIDDER_NAME = "AMAZON_BIDDER";
    protected final Builder builder;
    /**
     * Holds the latest bid. A request that ends without a price leaves it null.
     */
    com.facebook.biddingkit.b.AmazonBid bid;
    private AdapterBase adapter;

    public AmazonBidder(Builder bidAdBuilder) {
        this.builder = bidAdBuilder;
    }

    @Override
    public String getName() {
        return BIDDER_NAME;
    }

    @Override
    public com.facebook.biddingkit.j.Bid requestBid(String auctionId) {
        com.facebook.biddingkit.o.BidLogger.debug("DAU-Bidding-AmazonBidder","requestBid start");
        // Cleared first so that a failed request leaves no bid from an earlier auction.
        bid = null;
        // Read again on every request, so the adapter given to the Builder's constructor is the
        // one used each time.
        adapter = builder.getAdapter();
        com.facebook.biddingkit.o.BidLogger.debug("DAU-Bidding-AmazonBidder"," hybid adapter " + adapter);
        // Without an adapter there is no bid and no wait.
        if(adapter == null){
            return null;
        }
        // The adapter gets the latch to count down when preloading ends. The wait is bounded in
        // milliseconds.
        final CountDownLatch latch = new CountDownLatch(   1 );
        // The latch is created per request, so a countdown from an earlier preload cannot release
        // this wait.
        adapter.preLoadAd(latch);
        try {
            // The result of await is ignored, so the price is read whether the latch was released
            // or timed out. An interrupt keeps its flag and gives no bid.
            latch.await( com.facebook.biddingkit.config.BiddingKit.getTimeoutMs(), TimeUnit.MILLISECONDS );
        } catch ( InterruptedException e ) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return null;
        }
        double price = adapter.getBidPrice();
        // A zero or negative price means no bid, and null is returned.
        if(price <= 0){
            return null;
        }
        // The floor string is read from the builder at this point, so a setFloorPrice made before
        // this request applies. For example, a price of 60000 with floor "0.5" (50000) meets it.
        bid = new com.facebook.biddingkit.b.AmazonBid(builder);
        bid.setPrice(price);
        com.facebook.biddingkit.o.BidLogger.debug("DAU-Bidding-AmazonBidder","requestBid retrun bid");
      return bid;
    }

    /**
     * Win and loss notifications are ignored by this bidder.
     */
    @Override
    public void notifyWinner(String auctionId, @Nullable com.facebook.biddingkit.w.WaterfallEntry winner,
                                    String winningBidderName) {

    }

    @Override
    public void notifyWaterfall(String auctionId, @Nullable com.facebook.biddingkit.w.BidCollection bids, String winningBidderName) {
    }

    public static class Builder {
        /**
         * The floor price string defaults to "0" until setFloorPrice(String) sets it.
         */
        private String floorPrice = "0";
        private Context context;
        private String placementId;
        private int adType;
        private AdapterBase adapter;

        public Builder(Context context, String placementId, int adType, AdapterBase adapter){
            this.context = context;
            this.placementId = placementId;
            this.adType = adType;
            this.adapter=adapter;
        }

        /**
         * 通过构造参数赋值
         * */
        public AdapterBase getAdapter(){
            return adapter;
        }

        /**
         * Stored as text and parsed into a number only when a bid is built.
         */
        public Builder setFloorPrice(String price){
            this.floorPrice = price;
            return this;
        }

        public String getFloorPrice(){
            return floorPrice;
        }

        /**
         * The new bidder keeps this builder, so later setFloorPrice calls affect its later bids.
         */
        public com.facebook.biddingkit.bidder.Bidder build(){
            return new AmazonBidder(this);
        }

    }

}
