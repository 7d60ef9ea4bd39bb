/*
 * Bidder that takes its price from a Mintegral adapter and reports auction results back to it.
 * requestBid registers a MintegralNotifier under the placement id. It then hands the adapter a
 * latch and waits up to the kit timeout. A positive price becomes a MintegralBid, which is
 * attached to that notifier. Later, notifyWaterfall and notifyWinner look the notifier up by the
 * same placement id, so they only work after a requestBid for that id. Instances come only from
 * Builder.build().
 */
package com.facebook.biddingkit.q;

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
 * Instances come only from Builder.build(), because the constructor is private.
 */
public class MintegralBidder implements AdBidder {
    /**
     * MintegralNotifier compares the winner entry name with this value to decide between a win and
     * a loss notice.
     */
    public static String BIDDER_NAME = "MINTEGRAL_BIDDER";
    protected final Builder builder;
    /**
     * Keyed by the id passed to requestBid, one notifier per id; every new request replaces the
     * previous one.
     */
    private Map<String, MintegralNotifier> notifiers;
    /**
     * Overwritten from the builder on every request.
     */
    private AdapterBase adapter;

    private MintegralBidder(Builder params) {
        this.builder = params;
        // Each put and get is atomic on its own, but containsKey followed by get is not one step.
        this.notifiers = Collections.synchronizedMap(new HashMap());
    }
    /**
     * The last successful bid; it stays in place when a later request gives no bid.
     */
    com.facebook.biddingkit.q.MintegralBid bid = null;
    @Override
    public String getName() {
        return BIDDER_NAME;
    }

    @Override
    public com.facebook.biddingkit.j.Bid requestBid(String placementID) {
        com.facebook.biddingkit.o.BidLogger.debug("MintegralBidder","requestBid start");
        // The notifier is registered before the adapter check. Each request therefore replaces the
        // placement's notifier, even when it returns no bid. Such a notifier holds no bid and
        // ignores waterfall notifications.
        notifiers.put(placementID, new MintegralNotifier(builder));
        this.adapter = builder.getAdapter();
        com.facebook.biddingkit.o.BidLogger.debug("MintegralBidder"," mtg adapter " + this.adapter);
        // A null adapter gives no bid without waiting, but the fresh notifier stays registered.
        if (this.adapter == null) return null;
        CountDownLatch latch = new CountDownLatch(1);
        // preLoadAd receives the latch; the wait below ends early only when that latch is counted
        // down.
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
        if (this.adapter.getBidPrice()  <= 0) return null;
        // The bid takes the builder's floor as it is now, and the notifier later checks the flag
        // worked out from it.
        bid = new com.facebook.biddingkit.q.MintegralBid(builder);
        bid.setPrice(this.adapter.getBidPrice());
        // Attaching the bid lets later notifications compare it against the floor.
        if (notifiers.containsKey(placementID)) {
            // Normally found, because the put above ran earlier in the same call.
            notifiers.get(placementID).setBid(bid);
        } else {
            com.facebook.biddingkit.o.BidLogger.debug("MintegralBidder","Failed to find bidder in notifiers list");
        }
        com.facebook.biddingkit.o.BidLogger.debug("MintegralBidder","requestBid retrun bid");
        return bid;
    }

    @Override
    public void notifyWaterfall(String auctionId, @Nullable com.facebook.biddingkit.w.BidCollection waterfall, String placementID) {
        // A null waterfall or an unknown placement is logged and dropped rather than thrown.
        if (waterfall == null) {
            com.facebook.biddingkit.o.BidLogger.error("MintegralBidder", "Received null waterfall to notify in bidder winner");
            return;
        }

        // The same id given to requestBid must be used here; with no earlier request there is no
        // notifier and only an error is logged.
        MintegralNotifier notifier = notifiers.get(placementID);
        if (notifier != null) {
            notifier.notifyWaterfall(auctionId, waterfall);
        } else {
            // The new Throwable only adds a stack trace to the log; nothing is thrown.
            com.facebook.biddingkit.o.BidLogger.error("MintegralBidder", "Mintegral Bidder did not get to initialize notifier", new Throwable());
        }
    }

    @Override
    public void notifyWinner(String auctionId, @Nullable com.facebook.biddingkit.w.WaterfallEntry winnerEntry, String placementID) {
        if (winnerEntry == null) {
            com.facebook.biddingkit.o.BidLogger.error("MintegralBidder", "Received null winner entry to notify in display winner");
            return;
        }

        // Looked up the same way as for waterfall notices, and a win or loss goes to whichever
        // notifier the latest request registered.
        MintegralNotifier notifier = notifiers.get(placementID);
        if (notifier != null) {
            notifier.notifyWinner(auctionId, winnerEntry);
        } else {
            com.facebook.biddingkit.o.BidLogger.error("MintegralBidder", "Mintegral Bidder did not get to initialize notifier", new Throwable());
        }
    }

    public static class Builder {
        /**
         * The constructor stores this field, but none of the code here reads it.
         */
        private Context context;
        private String placementId;
        private int adType;
        private AdapterBase adapter;

        /**
         * Kept as a string and parsed by TypeUtil in MintegralBid; the default "0" gives a floor
         * of 0.
         */
        private String floorPrice = "0";

        public Builder(Context context, String placementId, int adType, AdapterBase adapter){
            this.context = context;
            this.placementId = placementId;
            this.adType = adType;
            this.adapter = adapter;
        }

        /**
         * Affects only bids created after the call, since MintegralBid reads the floor in its
         * constructor.
         */
        public Builder setFloorPrice(String floor) {
            this.floorPrice = floor;
            return this;
        }

        public String getFloorPrice(){
            return floorPrice;
        }

        /**
         * Read on each request and each notice, so bidder and notifier always use the same
         * adapter.
         */
        public AdapterBase getAdapter(){
            return adapter;
        }

        public com.facebook.biddingkit.bidder.Bidder build() {
            // Each build gives a bidder with its own empty notifier map sharing this Builder.
            return new MintegralBidder(this);
        }

    }


}
