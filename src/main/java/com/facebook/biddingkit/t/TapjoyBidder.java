/*
 * Runs one HTTP bid round with Tapjoy per auction and sends the matching win or loss notice
 * afterwards. requestBid registers a new TapjoyNotifier under the auction id and posts the JSON
 * from TapjoyBidderPayloadBuilder to the bid URL from TapjoyConfig, using the builder's timeout.
 * It then hands the parsed bid, which may be null, to that notifier. notifyWinner later removes
 * the auction's notifier and lets it choose the win or loss URL. The two calls must therefore use
 * the same auction id, and each auction is notified at most once.
 */
package com.facebook.biddingkit.t;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.http.client.HttpResponse;
import com.facebook.biddingkit.request.RequestUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Bidder for Tapjoy: posts the bid request to the bid URL of the kit
 * configuration and bids with the first seat bid of the answer.
 */
public class TapjoyBidder implements com.facebook.biddingkit.bidder.AdBidder {
    public static final String BIDDER_NAME = "TAPJOY_BIDDER";
    private final Builder builder;
    /**
     * Parsed once from BiddingKit.getAppId() when the bidder is made; an empty or unparsable value
     * leaves the bid URL empty.
     */
    private final TapjoyConfig config;
    /**
     * One notifier per auction id, taken by the winner notice.
     */
    private final Map<String, TapjoyNotifier> notifiers = Collections.synchronizedMap(new HashMap<String, TapjoyNotifier>());

    private TapjoyBidder(Builder config) {
        this.builder = config;
        this.config = new TapjoyConfig(com.facebook.biddingkit.config.BiddingKit.getAppId());
    }

    @Override
    public String getName() {
        return BIDDER_NAME;
    }

    @Override
    public com.facebook.biddingkit.j.Bid requestBid(String auctionId) {
        TapjoyNotifier notifier = new TapjoyNotifier();
        // Registered before the request so that a later winner notice finds the auction even when
        // no bid comes back; that notifier then sends nothing.
        notifiers.put(auctionId, notifier);
        long requestStartTimeStamp = System.currentTimeMillis();
        HttpResponse httpResponse = RequestUtils.sendRequest(config.getBidUrl(), builder.timeoutMs,
                TapjoyBidderPayloadBuilder.build(builder, auctionId).toString(), "application/json", false);
        com.facebook.biddingkit.t.TapjoyBid bid = com.facebook.biddingkit.t.TapjoyBid.buildBid(builder, getName(), httpResponse,
                requestStartTimeStamp);
        notifier.setBid(bid);
        return bid;
    }

    @Override
    public void notifyWinner(String auctionId, @Nullable com.facebook.biddingkit.w.WaterfallEntry winner,
                             String winningBidderName) {
        // Removed before the checks, so a call with a null winner still discards the notifier.
        TapjoyNotifier notifier = notifiers.remove(auctionId);
        if (winner == null || notifier == null) {
            com.facebook.biddingkit.o.BidLogger.error("TapjoyBidder", "No winner or no bid to notify in display winner");
            return;
        }
        notifier.notifyWinner(auctionId, winner);
    }

    /**
     * Waterfall notices are ignored, so notifiers stay registered until notifyWinner removes them.
     */
    @Override
    public void notifyWaterfall(String auctionId, @Nullable com.facebook.biddingkit.w.BidCollection bids,
                                 String winningBidderName) {
    }

    public static class Builder {
        final String sdkKey;
        final String placementName;
        final com.facebook.biddingkit.j.TapjoyAdFormat adFormat;
        final String bidToken;
        /**
         * The floor price string defaults to "0" until setFloorPrice(String) sets it.
         */
        String floorPrice = "0";
        /**
         * Read once when the builder is made; it sets both the HTTP timeout and the tmax field of
         * the request.
         */
        final int timeoutMs = com.facebook.biddingkit.config.BiddingKit.getTimeoutMs();

        public Builder(String sdkKey, String placementName, com.facebook.biddingkit.j.TapjoyAdFormat format, String bidToken) {
            this.sdkKey = sdkKey;
            this.placementName = placementName;
            this.adFormat = format;
            this.bidToken = bidToken;
        }

        public Builder setFloorPrice(String floorPrice) {
            this.floorPrice = floorPrice;
            return this;
        }

        public com.facebook.biddingkit.bidder.Bidder build() {
            return new TapjoyBidder(this);
        }
    }
}
