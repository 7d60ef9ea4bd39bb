package com.facebook.biddingkit.c;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.http.client.HttpResponse;
import com.facebook.biddingkit.request.RequestUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class a_2 implements com.facebook.biddingkit.bidder.AdBidder {
    public static String a = "APPLOVIN_BIDDER";
    protected final a_3 b;
    private final e_2 c;
    /**
     * A synchronized wrapper, so single put and get calls from concurrent auctions do not corrupt
     * the map.
     */
    private Map<String, f_2> d;

    private a_2(a_3 config) {
        this.b = config;
        this.d = Collections.synchronizedMap(new HashMap<String, f_2>());
        // The configuration is read once, at construction. Later changes are not seen.
        this.c = new e_2(com.facebook.biddingkit.config.BiddingKit.getAppId());
    }

    @Override
    public String getName() {
        return a;
    }

    @Override
    public com.facebook.biddingkit.j.b_2 requestBid(String auctionId) {
        // The notifier is registered before the HTTP call, so it exists even when no bid comes
        // back. The winner notice takes it out again.
        d.put(auctionId, new f_2());

        long requestStartTimeStamp = System.currentTimeMillis();
        // This call blocks. The timeout is the builder's j() value, captured when the builder was
        // created.
        HttpResponse httpResponse = RequestUtils.sendRequest(
                c.a(),
                b.j(),
                b(auctionId).toString(),
                /* contentType */ "application/json",
                false);

        // The bid is null for a missing response or empty body. The notifier then stores null and
        // later sends nothing.
        b_2 bid = c_2.a(b, httpResponse, requestStartTimeStamp);
        if (d.containsKey(auctionId)) {
            d.get(auctionId).a(bid);
        } else {
            com.facebook.biddingkit.o.b_2.a("AppLovinBidder", "Failed to find bidder in notifiers list");
        }

        return bid;
    }

    public JSONObject b(String auctionId) {
        // Writes the auction id into the shared config before building the JSON; the lock keeps
        // another auction on this bidder from overwriting it in between.
        synchronized (b) {
            b.a(auctionId);
            return d_2.a(b);
        }
    }

    @Override
    public void loadRewarded(String auctionId, @Nullable com.facebook.biddingkit.w.b_2 winner,
                                    String winningBidderName) {
        // A null winner is only logged.
        if (winner == null) {
            com.facebook.biddingkit.o.b_2.b("AppLovinBidder", "Received null winner entry to notify in display winner");
            return;
        }

        // The notifier is taken by the auction id it was stored under. A miss is only logged, with a
        // stack trace.
        f_2 notifier = d.remove(auctionId);
        if (notifier != null) {
            notifier.notifyWinner(auctionId, winner);
        } else {
            com.facebook.biddingkit.o.b_2.b("AppLovinBidder", "Applovin Bidder did not get to initialize notifier",
                new Throwable());
        }
    }

    @Override
    public void loadInterstitial(String auctionId, @Nullable com.facebook.biddingkit.w.a_2 bids, String winningBidderName) {
    }

    public static class a_3 {
        private String a;
        private String g;
        private String b;
        private String c;
        /**
         * h and f have no setters, so the payload always sends test 0 and coppa 0.
         */
        private boolean h;
        private com.facebook.biddingkit.j.a_2 e;
        private boolean f;
        private int d = com.facebook.biddingkit.config.BiddingKit.getTimeoutMs();

        /**
         * Always first-price.
         */
        private final com.facebook.biddingkit.j.e_2 i = com.facebook.biddingkit.j.e_2.FIRST_PRICE;
        /**
         * The floor price string defaults to "0" until b(String) sets it.
         */
        private String j = "0";


        public a_3(String bidId, String placementId, com.facebook.biddingkit.j.a_2 pricingMode, String adUnitId) {
            this.a = bidId;
            this.b = placementId;
            this.e = pricingMode;
            this.c = adUnitId;
        }

        public a_3 a(String auctionID) {
            this.g = auctionID;
            return this;
        }

        protected String b() {
            return a;
        }

        protected com.facebook.biddingkit.j.a_2 c() {
            return e;
        }

        protected boolean d() {
            return com.facebook.biddingkit.util.DeviceUtils.isLimitAdTracking(com.facebook.biddingkit.config.BiddingKit.getAppContext());
        }

        protected boolean e() {
            return f;
        }

        protected String f() {
            return b;
        }

        protected com.facebook.biddingkit.j.e_2 g() {
            return i;
        }

        protected String h(){
            return c;
        }
        protected String i() {
            return "AppLovin Ad Impression";
        }

        protected int j() {
            return d;
        }

        protected String k() {
            return g;
        }

        protected boolean l() {
            return h;
        }

       public a_3 b(String newImpressionId) {
           this.j = newImpressionId;
           return this;
       }
       public String m(){
           return j;
       }

        public com.facebook.biddingkit.bidder.Bidder a() {
            return new a_2(this);
        }
    }
}
