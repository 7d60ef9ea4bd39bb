/*
 * Wraps an ad adapter as a bidder: requestBid asks the adapter to preload, waits on a one-count
 * latch handed to it for at most the BiddingKit timeout, then turns a positive adapter price into
 * an InmobiBid built from the same Builder. The Builder carries placement, floor string and
 * adapter, and the waterfall and winner callbacks do nothing.
 */
package com.facebook.biddingkit.inmobi;

import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.j.Bid;
import com.facebook.biddingkit.w.BidCollection;
import com.facebook.biddingkit.bidder.AdBidder;
import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkit.config.BiddingKit;
import com.jh.adapters.AdapterBase;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class InmobiBidder implements AdBidder {
    public static String BIDDER_NAME = "INMOBI_BIDDER";
    protected final Builder config;
    private AdapterBase adapter;
    /**
     * Package-visible; holds the last bid that requestBid returned and is replaced on each
     * successful call.
     */
    InmobiBid bid;

    public InmobiBidder(Builder builder) {
        this.config = builder;
    }

    @Override
    public String getName() {
        return BIDDER_NAME;
    }


    public static class Builder {
        private Context context;
        private String placementId;
        /**
         * Defaults to "0", which InmobiBid scales to a floor of 0, so any positive price counts as
         * higher than the floor.
         */
        private String floorPrice="0";
        private int priority;
        private AdapterBase adapter;

        public Builder(Context context, String placementId, int priority, AdapterBase adapter) {
            this.context = context;
            this.placementId = placementId;
            this.priority = priority;
            this.adapter = adapter;
        }

        public Builder setFloorPrice(String extra) {
            this.floorPrice = extra;
            return this;
        }

        public String getFloorPrice() {
            return floorPrice;
        }

        public String getPlacementId() {
            return placementId;
        }

        public AdapterBase getAdapter() {
            return adapter;
        }

        public Bidder build() {
            return new InmobiBidder(this);
        }
    }

    @Override
    public Bid requestBid(String placementId) {
        com.facebook.biddingkit.o.BidLogger.debug("InmobiBidder", "requestBid start");
        // The adapter is read from the Builder on each call, so a null adapter ends the request
        // with null before any waiting.
        adapter = config.getAdapter();
        com.facebook.biddingkit.o.BidLogger.debug("InmobiBidder", " hybid adapter " + adapter);
        if (adapter == null) {
            return null;
        }
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // The latch is created before preLoadAd so the adapter can release it; requestBid blocks
        // the calling thread until it is released or the timeout passes.
        adapter.preLoadAd(countDownLatch);
        // The boolean from await is ignored, so after a timeout the code still goes on to read the
        // adapter's price.
        try {
            // 等待适配器预加载完成或超时
            countDownLatch.await(BiddingKit.getTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag so callers further up can still see the interruption,
            // then gives no bid.
            Thread.currentThread().interrupt();
            return null;
        }
        // A price of zero or below yields no bid, so the floor check in InmobiBid only ever sees
        // positive prices.
        if (adapter.getBidPrice() <= 0) {
            return null;
        }
        bid = new InmobiBid(config);
        bid.setPrice(adapter.getBidPrice());
        com.facebook.biddingkit.o.BidLogger.debug("InmobiBidder", "requestBid retrun bid");
        return bid;
    }

    @Override
    public void notifyWaterfall(String auctionId, @Nullable BidCollection bidCollection, String placementId) {

    }

    @Override
    public void notifyWinner(String auctionId, @Nullable com.facebook.biddingkit.w.WaterfallEntry bid, String placementId) {

    }
}
