package com.facebook.biddingkit.n;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.http.client.HttpResponse;
import com.facebook.biddingkit.request.RequestUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Bidder for IronSource (demand only): posts the bid request to the bid URL of the kit
 * configuration and bids with the first seat bid of the answer.
 */
public class a_2 implements com.facebook.biddingkit.bidder.AdBidder {
    public static final String a = "IRONSOURCE_BIDDER";
    private final a_3 c;
    private final e_2 d;
    /**
     * One notifier per auction id, taken by the winner notice.
     */
    private final Map<String, f_2> e = Collections.synchronizedMap(new HashMap<String, f_2>());

    private a_2(a_3 config) {
        this.c = config;
        this.d = new e_2(com.facebook.biddingkit.config.BiddingKit.getAppId());
    }

    @Override
    public String getName() {
        return a;
    }

    @Override
    public com.facebook.biddingkit.j.b_2 requestBid(String auctionId) {
        f_2 notifier = new f_2();
        e.put(auctionId, notifier);
        long requestStartTimeStamp = System.currentTimeMillis();
        HttpResponse httpResponse = RequestUtils.sendRequest(d.a(), c.g,
                d_2.a(c, auctionId).toString(), "application/json", false);
        b_2 bid = b_2.a(c, getName(), httpResponse,
                requestStartTimeStamp);
        notifier.a(bid);
        return bid;
    }

    @Override
    public void loadRewarded(String auctionId, @Nullable com.facebook.biddingkit.w.b_2 winner,
                             String winningBidderName) {
        f_2 notifier = e.remove(auctionId);
        if (winner == null || notifier == null) {
            com.facebook.biddingkit.o.b_2.b("IronSourceBidder", "No winner or no bid to notify in display winner");
            return;
        }
        notifier.notifyWinner(auctionId, winner);
    }

    @Override
    public void loadInterstitial(String auctionId, @Nullable com.facebook.biddingkit.w.a_2 bids,
                                 String winningBidderName) {
    }

    public static class a_3 {
        final String a;
        final String b;
        final com.facebook.biddingkit.j.g_2 c;
        final String d;
        /**
         * No floor is given, so every bid is at or above it.
         */
        final String f = "0";
        boolean h;
        final int g = com.facebook.biddingkit.config.BiddingKit.getTimeoutMs();

        public a_3(String appKey, String placementId, com.facebook.biddingkit.j.g_2 format, String token) {
            this.a = appKey;
            this.b = placementId;
            this.c = format;
            this.d = token;
        }

        /**
         * Whether the bid request is a test request.
         */
        public a_3 a(boolean testMode) {
            this.h = testMode;
            return this;
        }

        public com.facebook.biddingkit.bidder.Bidder a() {
            return new a_2(this);
        }
    }
}
