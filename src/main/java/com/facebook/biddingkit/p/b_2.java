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
public class b_2 implements AdBidder {
    public static String a = "MAX_BIDDER";
    protected final a_2 b;
    private AdapterBase d;
    com.facebook.biddingkit.p.a_2 c;

    public b_2(a_2 params){
        this.b = params;
    }

    @Override
    public String getName() {
        return a;
    }

    /**
     * Blocks the calling thread until the adapter counts down the latch or the configured timeout
     * runs out. An interrupt keeps its flag and gives no bid.
     */
    @Override
    public com.facebook.biddingkit.j.b_2 requestBid(String placementId) {
        com.facebook.biddingkit.o.b_2.a("MaxBidder","requestBid start");
        d = b.b();
        com.facebook.biddingkit.o.b_2.a("MaxBidder"," Max adapter " + d);
        if (d == null) return null;
        CountDownLatch latch = new CountDownLatch(1);
        d.preLoadAd(latch);
        try {
            latch.await(com.facebook.biddingkit.config.BiddingKit.getTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return null;
        }
        // A price of zero or below means no bid and gives null. This includes the case where
        // nothing was filled before the timeout.
        if (d.getBidPrice() <= 0) return null;
        c = new com.facebook.biddingkit.p.a_2(b);
        c.a(d.getBidPrice());
        com.facebook.biddingkit.o.b_2.a("MaxBidder","requestBid retrun bid");
        return c;
    }

    @Override
    public void loadInterstitial(String auctionId, @Nullable com.facebook.biddingkit.w.a_2 waterfall, String placementId) {

    }

    @Override
    public void loadRewarded(String auctionId, @Nullable com.facebook.biddingkit.w.b_2 winnerEntry, String placementId) {

    }

    public static class a_2 {
        private Context c;
        private String a;
        private int b;
        private AdapterBase d;

        private String e = "0";

        public a_2(Context context, String placementId, int adType, AdapterBase adapter){
            this.c = context;
            this.a = placementId;
            this.b = adType;
            this.d = adapter;
        }

        public a_2 a(String floor) {
            this.e = floor;
            return this;
        }

        public String a(){
            return e;
        }

        public AdapterBase b(){
            return d;
        }

        public com.facebook.biddingkit.bidder.Bidder c() {
            return new b_2(this);
        }

    }


}
