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
 * Instances come only from a_2.c(), because the constructor is private.
 */
public class b_2 implements AdBidder {
    public static String a = "MINTEGRAL_BIDDER";
    protected final a_2 b;
    private Map<String, c_2> d;
    private AdapterBase e;

    private b_2(a_2 params) {
        this.b = params;
        // Each put and get is atomic on its own, but containsKey followed by get is not one step.
        this.d = Collections.synchronizedMap(new HashMap());
    }
    com.facebook.biddingkit.q.a_2 c = null;
    @Override
    public String getName() {
        return a;
    }

    @Override
    public com.facebook.biddingkit.j.b_2 requestBid(String placementID) {
        com.facebook.biddingkit.o.b_2.a("MintegralBidder","requestBid start");
        // The notifier is registered before the adapter check. Each request therefore replaces the
        // placement's notifier, even when it returns no bid. Such a notifier holds no bid and
        // ignores waterfall notifications.
        d.put(placementID, new c_2(b));
        this.e = b.b();
        com.facebook.biddingkit.o.b_2.a("MintegralBidder"," mtg adapter " + this.e);
        if (this.e == null) return null;
        CountDownLatch latch = new CountDownLatch(1);
        this.e.preLoadAd(latch);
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
        if (this.e.getBidPrice()  <= 0) return null;
        c = new com.facebook.biddingkit.q.a_2(b);
        c.a(this.e.getBidPrice());
        // Attaching the bid lets later notifications compare it against the floor.
        if (d.containsKey(placementID)) {
            d.get(placementID).a(c);
        } else {
            com.facebook.biddingkit.o.b_2.a("MintegralBidder","Failed to find bidder in notifiers list");
        }
        com.facebook.biddingkit.o.b_2.a("MintegralBidder","requestBid retrun bid");
        return c;
    }

    @Override
    public void loadInterstitial(String auctionId, @Nullable com.facebook.biddingkit.w.a_2 waterfall, String placementID) {
        // A null waterfall or an unknown placement is logged and dropped rather than thrown.
        if (waterfall == null) {
            com.facebook.biddingkit.o.b_2.b("MintegralBidder", "Received null waterfall to notify in bidder winner");
            return;
        }

        c_2 notifier = d.get(placementID);
        if (notifier != null) {
            notifier.notifyWaterfall(auctionId, waterfall);
        } else {
            com.facebook.biddingkit.o.b_2.b("MintegralBidder", "Mintegral Bidder did not get to initialize notifier", new Throwable());
        }
    }

    @Override
    public void loadRewarded(String auctionId, @Nullable com.facebook.biddingkit.w.b_2 winnerEntry, String placementID) {
        if (winnerEntry == null) {
            com.facebook.biddingkit.o.b_2.b("MintegralBidder", "Received null winner entry to notify in display winner");
            return;
        }

        c_2 notifier = d.get(placementID);
        if (notifier != null) {
            notifier.notifyWinner(auctionId, winnerEntry);
        } else {
            com.facebook.biddingkit.o.b_2.b("MintegralBidder", "Mintegral Bidder did not get to initialize notifier", new Throwable());
        }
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
