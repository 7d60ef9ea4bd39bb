/*
 * Asks one bid endpoint for a bid on a placement and later reports the auction outcome to it.
 * requestBid builds the JSON request with FacebookBidderPayloadBuilder and posts it through
 * RequestUtils to the URL held by FacebookConfig. It then parses the answer with FacebookBid and
 * records the result in a FacebookNotifier filed under the auction id. notifyWinner takes that
 * notifier back out, so requestBid must come first for a given auction id, and each auction is
 * notified at most once.
 */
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
public class FacebookBidder implements com.facebook.biddingkit.bidder.AdBidder {
    public static final String BIDDER_NAME = "FACEBOOK_BIDDER";
    public static final String NATIVE_BANNER_BIDDER_NAME = "FACEBOOK_NATIVE_BANNER_BIDDER";
    /**
     * The builder is kept, not copied, so setPlatformId or setFloorPrice called after build still
     * affect later requests and names.
     */
    private final Builder builder;
    private final FacebookConfig config;
    /**
     * One notifier per auction id, taken by the winner notice.
     */
    private final Map<String, FacebookNotifier> notifiers = Collections.synchronizedMap(new HashMap<String, FacebookNotifier>());

    private FacebookBidder(Builder config) {
        this.builder = config;
        this.config = new FacebookConfig(com.facebook.biddingkit.config.BiddingKit.getAppId());
    }

    @Override
    public String getName() {
        // Platform 854 and its sub-ids (id / 100) are the native banner placements.
        return builder.platformId == 854 || builder.platformId / 100 == 854 ? NATIVE_BANNER_BIDDER_NAME : BIDDER_NAME;
    }

    @Override
    public com.facebook.biddingkit.j.Bid requestBid(String auctionId) {
        FacebookNotifier notifier = new FacebookNotifier();
        // Registered before the request, so an auction whose request fails still leaves a
        // notifier; its bid stays null, and notifyWinner then sends nothing.
        notifiers.put(auctionId, notifier);
        long requestStartTimeStamp = System.currentTimeMillis();
        HttpResponse httpResponse = RequestUtils.sendRequest(config.getBidUrl(), builder.timeoutMs,
                FacebookBidderPayloadBuilder.build(builder, auctionId).toString(), "application/json", false);
        com.facebook.biddingkit.i.a.FacebookBid bid = com.facebook.biddingkit.i.a.FacebookBid.buildBid(builder, getName(), httpResponse,
                requestStartTimeStamp);
        // The notifier also stores a null bid, so no win or loss URL is fetched for that auction.
        notifier.setBid(bid);
        return bid;
    }

    @Override
    public void notifyWinner(String auctionId, @Nullable com.facebook.biddingkit.w.WaterfallEntry winner,
                             String winningBidderName) {
        // remove, not get, so a repeated notice for the same auction finds nothing and is only
        // logged.
        FacebookNotifier notifier = notifiers.remove(auctionId);
        if (winner == null || notifier == null) {
            com.facebook.biddingkit.o.BidLogger.error("FacebookBidder", "No winner or no bid to notify in display winner");
            return;
        }
        notifier.notifyWinner(auctionId, winner);
    }

    @Override
    public void notifyWaterfall(String auctionId, @Nullable com.facebook.biddingkit.w.BidCollection bids,
                                 String winningBidderName) {
    }

    public static class Builder {
        final String appId;
        final String placementId;
        final com.facebook.biddingkit.j.FacebookAdFormat adFormat;
        final String bidToken;
        /**
         * Stays 0 unless setPlatformId is called; it is sent as ext.platformid and read by
         * getName.
         */
        int platformId;
        /**
         * The floor price string defaults to "0" until setFloorPrice(String) sets it.
         */
        String floorPrice = "0";
        /**
         * Read once, when the builder is created. It is used both as the HTTP timeout and as tmax
         * in the request.
         */
        final int timeoutMs = com.facebook.biddingkit.config.BiddingKit.getTimeoutMs();

        public Builder(String appId, String placementId, com.facebook.biddingkit.j.FacebookAdFormat format, String bidToken) {
            this.appId = appId;
            this.placementId = placementId;
            this.adFormat = format;
            this.bidToken = bidToken;
        }

        /**
         * The platform id of the adapter, carried by the bid.
         */
        public Builder setPlatformId(int platformId) {
            this.platformId = platformId;
            return this;
        }

        public Builder setFloorPrice(String floorPrice) {
            this.floorPrice = floorPrice;
            return this;
        }

        public com.facebook.biddingkit.bidder.Bidder build() {
            return new FacebookBidder(this);
        }
    }
}
