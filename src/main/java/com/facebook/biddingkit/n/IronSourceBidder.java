/*
 * Bidder that posts an OpenRTB-style JSON request to IronSource and turns the answer into an
 * IronSourceBid. requestBid blocks on the HTTP call. Before that call it registers one
 * IronSourceNotifier per auction id, and it attaches the resulting bid (or null) to that notifier.
 * notifyWinner later removes the notifier and has it hit the win or loss URL. Waterfall notices
 * are ignored.
 */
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
public class IronSourceBidder implements com.facebook.biddingkit.bidder.AdBidder {
    public static final String BIDDER_NAME = "IRONSOURCE_BIDDER";
    private final Builder builder;
    /**
     * Built once per bidder, so every request uses the same bid URL.
     */
    private final IronSourceConfig config;
    /**
     * One notifier per auction id, taken by the winner notice.
     */
    private final Map<String, IronSourceNotifier> notifiers = Collections.synchronizedMap(new HashMap<String, IronSourceNotifier>());

    private IronSourceBidder(Builder config) {
        this.builder = config;
        this.config = new IronSourceConfig(com.facebook.biddingkit.config.BiddingKit.getAppId());
    }

    @Override
    public String getName() {
        return BIDDER_NAME;
    }

    @Override
    public com.facebook.biddingkit.j.Bid requestBid(String auctionId) {
        // The notifier is stored before the HTTP call, so an auction with no answer still has an
        // entry. notifyWinner removes that entry, and the notifier then returns at once because
        // its bid is null.
        IronSourceNotifier notifier = new IronSourceNotifier();
        notifiers.put(auctionId, notifier);
        long requestStartTimeStamp = System.currentTimeMillis();
        // Blocks for up to the builder's timeout; the body is the JSON from
        // IronSourceBidderPayloadBuilder, sent as application/json.
        HttpResponse httpResponse = RequestUtils.sendRequest(config.getBidUrl(), builder.timeoutMs,
                IronSourceBidderPayloadBuilder.build(builder, auctionId).toString(), "application/json", false);
        // buildBid gives null for no response, an empty body or unreadable JSON, and that null is
        // both stored in the notifier and returned.
        IronSourceBid bid = IronSourceBid.buildBid(builder, getName(), httpResponse,
                requestStartTimeStamp);
        notifier.setBid(bid);
        return bid;
    }

    @Override
    public void notifyWinner(String auctionId, @Nullable com.facebook.biddingkit.w.WaterfallEntry winner,
                             String winningBidderName) {
        // Using remove makes the notice one-shot per auction: a second call for the same id finds
        // no notifier and only logs.
        IronSourceNotifier notifier = notifiers.remove(auctionId);
        if (winner == null || notifier == null) {
            com.facebook.biddingkit.o.BidLogger.error("IronSourceBidder", "No winner or no bid to notify in display winner");
            return;
        }
        notifier.notifyWinner(auctionId, winner);
    }

    /**
     * Does nothing; only the winner notice reaches IronSource.
     */
    @Override
    public void notifyWaterfall(String auctionId, @Nullable com.facebook.biddingkit.w.BidCollection bids,
                                 String winningBidderName) {
    }

    public static class Builder {
        final String appKey;
        final String placementId;
        final com.facebook.biddingkit.j.IronSourceAdFormat adFormat;
        final String bidToken;
        /**
         * No floor is given, so every bid is at or above it.
         */
        final String floorPrice = "0";
        /**
         * Defaults to false and is written into the request as test 0 or 1.
         */
        boolean testMode;
        /**
         * Read once when the Builder is created, so later changes to the kit timeout do not reach
         * bidders built from it.
         */
        final int timeoutMs = com.facebook.biddingkit.config.BiddingKit.getTimeoutMs();

        public Builder(String appKey, String placementId, com.facebook.biddingkit.j.IronSourceAdFormat format, String token) {
            this.appKey = appKey;
            this.placementId = placementId;
            this.adFormat = format;
            this.bidToken = token;
        }

        /**
         * Whether the bid request is a test request.
         */
        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        /**
         * Each call creates a new bidder with its own notifier map and its own IronSourceConfig,
         * sharing this Builder.
         */
        public com.facebook.biddingkit.bidder.Bidder build() {
            return new IronSourceBidder(this);
        }
    }
}
