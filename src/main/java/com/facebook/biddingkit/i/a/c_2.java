package com.facebook.biddingkit.i.a;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.http.client.HttpResponse;
import com.facebook.biddingkit.request.RequestUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Bidder for Facebook Audience Network: posts the bid request to the bid URL of the kit
 * configuration and bids with the first seat bid of the answer.
 */
public class c_2 implements com.facebook.biddingkit.bidder.AdBidder {
    public static final String a = "FACEBOOK_BIDDER";
    public static final String b = "FACEBOOK_NATIVE_BANNER_BIDDER";
    private final a_2 c;
    private final e_2 d;
    /**
     * One notifier per auction id, taken by the winner notice.
     */
    private final Map<String, f_2> e = Collections.synchronizedMap(new HashMap<String, f_2>());

    private c_2(a_2 config) {
        this.c = config;
        this.d = new e_2(com.facebook.biddingkit.config.BiddingKit.getAppId());
    }

    @Override
    public String getName() {
        // Platform 854 and its sub-ids (id / 100) are the native banner placements.
        return c.e == 854 || c.e / 100 == 854 ? b : a;
    }

    @Override
    public com.facebook.biddingkit.j.b_2 requestBid(String auctionId) {
        f_2 notifier = new f_2();
        e.put(auctionId, notifier);
        long requestStartTimeStamp = System.currentTimeMillis();
        HttpResponse httpResponse = RequestUtils.sendRequest(d.a(), c.g,
                d_2.a(c, auctionId).toString(), "application/json", false);
        com.facebook.biddingkit.i.a.a_2 bid = com.facebook.biddingkit.i.a.a_2.a(c, getName(), httpResponse,
                requestStartTimeStamp);
        notifier.a(bid);
        return bid;
    }

    @Override
    public void loadRewarded(String auctionId, @Nullable com.facebook.biddingkit.w.b_2 winner,
                             String winningBidderName) {
        f_2 notifier = e.remove(auctionId);
        if (winner == null || notifier == null) {
            com.facebook.biddingkit.o.b_2.b("FacebookBidder", "No winner or no bid to notify in display winner");
            return;
        }
        notifier.notifyWinner(auctionId, winner);
    }

    @Override
    public void loadInterstitial(String auctionId, @Nullable com.facebook.biddingkit.w.a_2 bids,
                                 String winningBidderName) {
    }

    public static class a_2 {
        final String a;
        final String b;
        final com.facebook.biddingkit.j.f_2 c;
        final String d;
        int e;
        /**
         * The floor price string defaults to "0" until a(String) sets it.
         */
        String f = "0";
        final int g = com.facebook.biddingkit.config.BiddingKit.getTimeoutMs();

        public a_2(String appId, String placementId, com.facebook.biddingkit.j.f_2 format, String bidToken) {
            this.a = appId;
            this.b = placementId;
            this.c = format;
            this.d = bidToken;
        }

        /**
         * The platform id of the adapter, carried by the bid.
         */
        public a_2 a(int platformId) {
            this.e = platformId;
            return this;
        }

        public a_2 a(String floorPrice) {
            this.f = floorPrice;
            return this;
        }

        public com.facebook.biddingkit.bidder.Bidder q() {
            return new c_2(this);
        }
    }
}
