/*
 * Asks the Pangle adapter held by a Builder for a price, turns a positive price into a PangleBid,
 * and then passes later auction notices to a PangleNotifier kept for each placement. requestBid
 * first registers a fresh notifier for the placement and starts the adapter's preload with a
 * one-count latch. It then blocks until the latch is released or the kit timeout passes. After the
 * wait it reads the adapter's price, and a positive one becomes the bid and is also handed to that
 * notifier. notifyWaterfall and notifyWinner look the notifier up by placement id, so they only
 * reach a placement that has been requested at least once; the builder is shared by this bidder
 * and all its notifiers.
 */
package com.facebook.biddingkit.r;

import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidder.AdBidder;
import com.jh.adapters.AdapterBase;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The constructor is public here, so instances need not come from Builder.build().
 */
public class PangleBidder implements AdBidder {
    /**
     * Winner entries whose name equals this value are reported to the adapter as a Pangle win;
     * every other name is reported as a loss.
     */
    public static String BIDDER_NAME = "PANGLE_BIDDER";
    protected final Builder builder;
    /**
     * Keyed by placement id, holding one notifier per placement: the one made by the latest
     * request.
     */
    private Map<String, PangleNotifier> notifiers;
    /**
     * Read again from the builder on every request; the notification methods never use this field.
     */
    private AdapterBase adapter;

    public PangleBidder(Builder params){
        this.builder = params;
        // Each put and get is atomic on its own, but containsKey followed by get is not one step.
        this.notifiers = Collections.synchronizedMap(new HashMap());
    }
    /**
     * The bid from the latest request that got a positive price, overwritten by each later one.
     */
    com.facebook.biddingkit.r.PangleBid bid;
    @Override
    public String getName() {
        return BIDDER_NAME;
    }

    @Override
    public com.facebook.biddingkit.j.Bid requestBid(String placementId) {
        com.facebook.biddingkit.o.BidLogger.debug("PangleBidder","requestBid start");
        // The notifier is registered before the adapter check. Each request therefore replaces the
        // placement's notifier, even when it returns no bid. Such a notifier holds no bid and
        // ignores waterfall notifications.
        notifiers.put(placementId, new PangleNotifier(builder));
        this.adapter = builder.getAdapter();
        com.facebook.biddingkit.o.BidLogger.debug("PangleBidder"," pangle adapter " + this.adapter);
        if (this.adapter == null) return null;
        // The latch is handed to preLoadAd so the wait below can end as soon as it is counted
        // down; the return value of await is ignored, so a timeout falls through to the price
        // check.
        CountDownLatch latch = new CountDownLatch(1);
        this.adapter.preLoadAd(latch);
        try {
            // Waits no longer than the configured timeout. An interrupt keeps its flag and gives
            // no bid.
            latch.await(com.facebook.biddingkit.config.BiddingKit.getTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return null;
        }
        // A price of zero or below, including no fill in time, means no bid.
        if (this.adapter.getBidPrice() <= 0) return null;
        bid = new com.facebook.biddingkit.r.PangleBid(builder);
        bid.setPrice(this.adapter.getBidPrice());

        // Attaching the bid lets later notifications compare it against the floor.
        if (notifiers.containsKey(placementId)) {
            notifiers.get(placementId).setBid(bid);
        } else {
            com.facebook.biddingkit.o.BidLogger.debug("PangleBidder","Failed to find bidder in notifiers list");
        }
        com.facebook.biddingkit.o.BidLogger.debug("PangleBidder","requestBid retrun bid");
        return bid;
    }

    @Override
    public void notifyWaterfall(String auctionId, @Nullable com.facebook.biddingkit.w.BidCollection waterfall, String placementId) {
        // A null waterfall or an unknown placement is logged and dropped rather than thrown.
        if (waterfall == null) {
            com.facebook.biddingkit.o.BidLogger.error("PangleBidder", "Received null waterfall to notify in bidder winner");
            return;
        }

        PangleNotifier notifier = notifiers.get(placementId);
        if (notifier != null) {
            notifier.notifyWaterfall(auctionId, waterfall);
        } else {
            com.facebook.biddingkit.o.BidLogger.error("PangleBidder", "Pangle Bidder did not get to initialize notifier", new Throwable());
        }
    }

    @Override
    public void notifyWinner(String auctionId, @Nullable com.facebook.biddingkit.w.WaterfallEntry winnerEntry, String placementId) {
        if (winnerEntry == null) {
            com.facebook.biddingkit.o.BidLogger.error("PangleBidder", "Received null winner entry to notify in display winner");
            return;
        }

        PangleNotifier notifier = notifiers.get(placementId);
        if (notifier != null) {
            notifier.notifyWinner(auctionId, winnerEntry);
        } else {
            com.facebook.biddingkit.o.BidLogger.error("PangleBidder", "Pangle Bidder did not get to initialize notifier", new Throwable());
        }
    }

    /**
     * Holds the settings for one bidder; only the adapter and the floor price can be read back,
     * and the other constructor values are stored without getters.
     */
    public static class Builder {
        private Context context;
        private String placementId;
        private int adType;
        private AdapterBase adapter;

        private String floorPrice = "0";

        public Builder(Context context, String placementId, int adType, AdapterBase adapter){
            this.context = context;
            this.placementId = placementId;
            this.adType = adType;
            this.adapter = adapter;
        }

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

        /**
         * Each call makes a new bidder, and every such bidder shares this builder and its adapter.
         */
        public com.facebook.biddingkit.bidder.Bidder build() {
            return new PangleBidder(this);
        }

    }


}
