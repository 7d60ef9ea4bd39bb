package com.facebook.biddingkit.hybid;

import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bid.BidCollection;
import com.facebook.biddingkit.auction.BidEntry;
import com.facebook.biddingkit.bid.Bid2;
import com.facebook.biddingkit.bidder.AdBidder;
import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkit.config.BiddingKit;
import com.facebook.biddingkit.logging.BidLogger;
import com.jh.adapters.AdapterBase;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HybidBidder implements AdBidder {
    public static String BIDDER_NAME = "HYBID_BIDDER";
    protected final Builder config;
    private AdapterBase adapter;
    private HybidBid bid;

    public HybidBidder(Builder builder) {
        this.config = builder;
    }

    @Override
    public String getName() {
        return BIDDER_NAME;
    }


    public static class Builder {
        private Context context;
        private String placementId;
        private String extra="0";
        private int priority;
        private AdapterBase adapter;


        public Builder(Context context, String placementId, int priority, AdapterBase adapter) {
            this.context = context;
            this.placementId = placementId;
            this.priority = priority;
            this.adapter = adapter;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public String getExtra() {
            return extra;
        }

        public AdapterBase getAdapter() {
            return adapter;
        }

        public Bidder build() {
            return new HybidBidder(this);
        }
    }

    @Override
    public Bid2 requestBid(String placementId) {
        BidLogger.log("HybidBidder", "requestBid start");
        adapter = config.getAdapter();
        BidLogger.log("HybidBidder", " hybid adapter " + adapter);
        if (adapter == null) {
            return null;
        }
        CountDownLatch countDownLatch = new CountDownLatch(1);
        adapter.preLoadAd(countDownLatch);
        try {
            // 等待适配器预加载完成或超时
            countDownLatch.await(BiddingKit.getTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (adapter.getBidPrice() <= 0) {
            return null;
        }
        bid = new HybidBid(config);
        bid.setPrice(adapter.getBidPrice());
        BidLogger.log("HybidBidder", "requestBid retrun bid");
        return bid;
    }

    @Override
    public void onBidLoaded(String adType, @Nullable BidCollection bidCollection, String placementId) {

    }

    @Override
    public void onBidFailed(String placement, @Nullable BidEntry bid, String error) {

    }
}
