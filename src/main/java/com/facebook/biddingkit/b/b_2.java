package com.facebook.biddingkit.b;

import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidder.AdBidder;
import com.jh.adapters.AdapterBase;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class b_2 implements AdBidder {
    /**
     * Public and not final. Both getName() and every bid this bidder makes report this name.
     */
    public static String a = "AMAZON_BIDDER";
    protected final a_2 b;
    com.facebook.biddingkit.b.a_2 c;
    private AdapterBase d;

    public b_2(a_2 bidAdBuilder) {
        this.b = bidAdBuilder;
    }

    @Override
    public String getName() {
        return a;
    }

    @Override
    public com.facebook.biddingkit.j.b_2 requestBid(String auctionId) {
        com.facebook.biddingkit.o.b_2.a("DAU-Bidding-AmazonBidder","requestBid start");
        // Cleared first so that a failed request leaves no bid from an earlier auction.
        c = null;
        d = b.a();
        com.facebook.biddingkit.o.b_2.a("DAU-Bidding-AmazonBidder"," hybid adapter " + d);
        // Without an adapter there is no bid and no wait.
        if(d == null){
            return null;
        }
        // The adapter gets the latch to count down when preloading ends. The wait is bounded in
        // milliseconds.
        final CountDownLatch latch = new CountDownLatch(   1 );
        d.preLoadAd(latch);
        try {
            // The result of await is ignored, so the price is read whether the latch was released
            // or timed out. An interrupt keeps its flag and gives no bid.
            latch.await( com.facebook.biddingkit.config.BiddingKit.getTimeoutMs(), TimeUnit.MILLISECONDS );
        } catch ( InterruptedException e ) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return null;
        }
        double price = d.getBidPrice();
        // A zero or negative price means no bid, and null is returned.
        if(price <= 0){
            return null;
        }
        c = new com.facebook.biddingkit.b.a_2(b);
        c.a(price);
        com.facebook.biddingkit.o.b_2.a("DAU-Bidding-AmazonBidder","requestBid retrun bid");
      return c;
    }

    /**
     * Win and loss notifications are ignored by this bidder.
     */
    @Override
    public void loadRewarded(String auctionId, @Nullable com.facebook.biddingkit.w.b_2 winner,
                                    String winningBidderName) {

    }

    @Override
    public void loadInterstitial(String auctionId, @Nullable com.facebook.biddingkit.w.a_2 bids, String winningBidderName) {
    }

    public static class a_2 {
        /**
         * The floor price string defaults to "0" until a(String) sets it.
         */
        private String e = "0";
        private Context c;
        private String a;
        private int b;
        private AdapterBase d;

        public a_2(Context context, String placementId, int timeoutMs, AdapterBase adapter){
            this.c = context;
            this.a = placementId;
            this.b = timeoutMs;
            this.d=adapter;
        }

        /**
         * 通过构造参数赋值
         * */
        public AdapterBase a(){
            return d;
        }

        public a_2 a(String price){
            this.e = price;
            return this;
        }

        public String b(){
            return e;
        }

        public com.facebook.biddingkit.bidder.Bidder c(){
            return new b_2(this);
        }

    }

}
