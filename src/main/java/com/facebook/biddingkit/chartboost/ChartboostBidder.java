/*
 * Turns an ad adapter's preload result into a Chartboost bid for the auction. requestBid takes the
 * adapter from the Builder, starts its preload with a one-count latch, and blocks the calling
 * thread for up to the BiddingKit timeout. It then wraps a positive adapter price in a new
 * ChartboostBid, which reads its floor and priority from the same Builder. Each call overwrites
 * the adapter and bid fields, and waterfall and winner notices do nothing. The constructor builds
 * a ChartboostConfig from BiddingKit's app id, which is null before BiddingKit.initialize runs.
 */
package com.facebook.biddingkit.chartboost;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.j.Bid;
import com.facebook.biddingkit.bidder.AdBidder;
import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkit.config.BiddingKit;
import com.facebook.biddingkit.w.BidCollection;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.jh.adapters.AdapterBase;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ChartboostBidder implements AdBidder {

    /**
     * Public and non-final, so the name returned by getName and by ChartboostBid can be reassigned
     * at run time.
     */
    public static String BIDDER_NAME = "CHARTBOOST_BIDDER";
    protected final Builder builder;
    private final ChartboostConfig config;
    private ChartboostBid bid;
    private AdapterBase adapter;

    public ChartboostBidder(Builder builder) {
        this.builder = builder;
        config = new ChartboostConfig(BiddingKit.getAppId());
    }

    @Override
    public Bid requestBid(final String auctionId) {
        adapter = builder.getAdapter();
        com.facebook.biddingkit.o.BidLogger.debug("ChartboostBidder", " Max adapter " + adapter);
        if (adapter == null) {
            com.facebook.biddingkit.o.BidLogger.debug("ChartboostBidder", " adapter is null");
            return null;
        }
        // The wait ends early only when something counts this latch down; otherwise it lasts the
        // full timeout.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        adapter.preLoadAd(countDownLatch);
        // wait for the adapter's preload, at most the configured timeout
        try {
            // The await result is ignored, so after a timeout the adapter price still decides
            // whether a bid is returned. An interrupt keeps its flag and gives no bid.
            countDownLatch.await(BiddingKit.getTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return null;
        }
        // Zero or negative prices give no bid, so a null result means no adapter, an interrupt or
        // no usable price.
        if (adapter.getBidPrice() <= 0) {
            com.facebook.biddingkit.o.BidLogger.debug("ChartboostBidder", " bid price error");
            return null;
        }
        // A new bid is built on each call from the builder's floor and priority, replacing the
        // previous bid field.
        bid = new ChartboostBid(builder);
        // getBidPrice is read again here, so the stored price is whatever the adapter reports at
        // this moment.
        bid.setPrice(adapter.getBidPrice());
        com.facebook.biddingkit.o.BidLogger.debug("ChartboostBidder", "requestBid return bid");
        return bid;
    }

    /**
     * No-op: this bidder ignores waterfall notices.
     */
    @Override
    public void notifyWaterfall(
            String auctionId,
            @Nullable BidCollection waterfall,
            String bidderKey) {
    }

    /**
     * No-op: this bidder ignores winner notices.
     */
    @Override
    public void notifyWinner(
            String auctionId,
            @Nullable final com.facebook.biddingkit.w.WaterfallEntry winner,
            String bidderKey) {
    }

    @Override
    public String getName() {
        return BIDDER_NAME;
    }

    /**
     * Collects the bidder's inputs; only the adapter, floor price and priority have getters, and
     * build passes this builder to a new ChartboostBidder that keeps it for later requestBid
     * calls.
     */
    public static class Builder {

        /**
         * Read from BiddingKit when the builder is created, so a later setTimeoutMs does not
         * change this field; requestBid reads the global timeout directly.
         */
        private int timeoutMs = BiddingKit.getTimeoutMs();
        private int retries = 5;
        private int ttlSeconds = 30;
        private int priority;
        private boolean cacheEnabled = true;
        private boolean verbose = true;
        private boolean testMode = false;

        private String adUnitId;
        private String[] sizes;
        private String format;
        private String placementId;
        private AdListener2 listener;
        private String appId;
        /**
         * Stays "0" unless setFloorPrice is called, and the bid floor is derived from it.
         */
        private String floorPrice = "0";
        private String bidderName;
        private final String endpoint;
        private AdapterBase adapter;

        public Builder(
                String placementId,
                String appId,
                String shortName,
                String format,
                AdListener2 listener,
                String adUnitId,
                String[] sizes,
                String endpoint, AdapterBase adapter) {
            this.placementId = placementId;
            this.appId = appId;
            this.listener = listener;
            this.adUnitId = adUnitId;
            this.bidderName = shortName;
            this.sizes = sizes;
            this.format = format;
            this.endpoint = endpoint;
            this.adapter = adapter;
        }

        public AdapterBase getAdapter() {
            return adapter;
        }

        /**
         * The argument, named sessionKey, becomes the floor price text that ChartboostBid later
         * converts and multiplies by 100000.
         */
        public Builder setFloorPrice(String sessionKey) {
            this.floorPrice = sessionKey;
            return this;
        }

        public String getFloorPrice() {
            return floorPrice;
        }

        /**
         * Chainable; the value is copied into each ChartboostBid when that bid is constructed.
         */
        public Builder setPriority(int p){
            this.priority = p;
            return this;
        }

        public int getPriority() {
            return priority;
        }

        public Bidder build() {
            return new ChartboostBidder(this);
        }
    }
}
