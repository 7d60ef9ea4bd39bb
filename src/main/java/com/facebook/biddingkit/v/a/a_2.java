package com.facebook.biddingkit.v.a;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.model.AuctionResult;
import com.facebook.biddingkit.bidder.ResultBidder;
import com.facebook.biddingkit.remote.RemoteBidder;
import com.facebook.biddingkit.j.i;

/**
 * {@link ResultBidder} implementation for Vungle bidding.
 */
public class a_2 implements ResultBidder {

    /**
     * Builder this bidder reads from. It is held by reference, so later setter calls on it are
     * seen here.
     */
    protected final a_3 a;
    protected final c_2 b;

    /**
     * Private: instances are created only through a_3.h().
     */
    private a_2(a_3 config) {
        this.a = config;
        b = new c_2(com.facebook.biddingkit.config.BiddingKit.getAppId());
    }

    @Override
    public void notifyBidResult(String placement, AuctionResult result) {

        a.b(placement);
        long auctionTime = System.currentTimeMillis();
        b_2.a(a, result, auctionTime);
    }

    /**
     * Keyed by the ad size as decimal text, e.g. size 2 maps "2" to the price. The price is "0"
     * unless c(String) was called.
     */
    public void a(RemoteBidder.RemoteBidderBuilder bidderBuilder) {
        bidderBuilder.getFloorPrices().put(String.valueOf(a.c()), a.e());
    }

    @Override
    public com.facebook.biddingkit.j.b_2 requestBid(String placement) {
        // Always returns null here, so callers of this method get no bid.
        return null;
    }

    @Override
    public String getName() {
        return "VUNGLE_BIDDER";
    }

    @Override
    public void loadInterstitial(String errorCode, @Nullable com.facebook.biddingkit.w.a_2 allBids, String placement) {

    }

    @Override
    public void loadRewarded(String errorCode, @Nullable com.facebook.biddingkit.w.b_2 bid, String placement) {

    }

    /**
     * Builder for this bidder. Only app id, slot id and ad type are required. Unset ints stay 0
     * and unset strings stay null, except the price.
     */
    public static class a_3 {

        private String b;
        private String d;
        /**
         * The price is kept as text and defaults to "0", so e() never returns null unless null is
         * passed to c(String).
         */
        private String g = "0";
        private String f;
        private String a;
        private int c;
        private int h;
        private String i;
        private i e;

        public a_3(String appId, String slotId, i adType) {
            this.b = appId;
            this.d = slotId;
            this.e = adType;
        }

        public String a() {
            return f;
        }

        public a_3 a(String placement) {
            this.f = placement;
            return this;
        }

        public void b(String error) {
            this.a = error;
        }

        public String b() {
            return b;
        }

        public int c() {
            return c;
        }

        public a_3 a(int adSize) {
            this.c = adSize;
            return this;
        }

        public String d() {
            return d;
        }

        public a_3 c(String price) {
            this.g = price;
            return this;
        }

        public String e() {
            return g;
        }

        public int f() {
            return h;
        }

        public a_3 b(int timeout) {
            this.h = timeout;
            return this;
        }

        public a_3 d(String token) {
            this.i = token;
            return this;
        }

        public String g() {
            return i;
        }

        /**
         * Each call makes a new bidder that shares this builder.
         */
        public com.facebook.biddingkit.bidder.Bidder h() {
            return new a_2(this);
        }
    }
}
