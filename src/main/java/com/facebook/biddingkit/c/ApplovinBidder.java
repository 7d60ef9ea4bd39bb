/*
 * Gets AppLovin bids over HTTP and later tells AppLovin whether each one won. For every auction
 * id, requestBid registers an ApplovinNotifier and posts the JSON payload built from the shared
 * Builder to the bid URL from ApplovinConfig. It then turns the reply into a bid through
 * ApplovinBidBuilder and gives that bid to the notifier. notifyWinner later removes the notifier
 * for the same auction id and lets it call the win or loss URL. All requests of one bidder share
 * the Builder, so the auction id is written and read under its lock.
 */
package com.facebook.biddingkit.c;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.http.client.HttpResponse;
import com.facebook.biddingkit.request.RequestUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApplovinBidder implements com.facebook.biddingkit.bidder.AdBidder {
    /**
     * Public and not final. ApplovinBid reports this same name for its bids.
     */
    public static String BIDDER_NAME = "APPLOVIN_BIDDER";
    protected final Builder builder;
    /**
     * Holds the bid URL that every request posts to.
     */
    private final ApplovinConfig config;
    /**
     * A synchronized wrapper, so single put and get calls from concurrent auctions do not corrupt
     * the map.
     */
    private Map<String, ApplovinNotifier> notifiers;

    private ApplovinBidder(Builder config) {
        this.builder = config;
        this.notifiers = Collections.synchronizedMap(new HashMap<String, ApplovinNotifier>());
        // The configuration is read once, at construction. Later changes are not seen.
        this.config = new ApplovinConfig(com.facebook.biddingkit.config.BiddingKit.getAppId());
    }

    @Override
    public String getName() {
        return BIDDER_NAME;
    }

    @Override
    public com.facebook.biddingkit.j.Bid requestBid(String auctionId) {
        // The notifier is registered before the HTTP call, so it exists even when no bid comes
        // back. The winner notice takes it out again.
        notifiers.put(auctionId, new ApplovinNotifier());

        long requestStartTimeStamp = System.currentTimeMillis();
        // This call blocks. The timeout is the builder's getTimeoutMs() value, captured when the builder was
        // created.
        HttpResponse httpResponse = RequestUtils.sendRequest(
                config.getBidUrl(),
                builder.getTimeoutMs(),
                buildPayload(auctionId).toString(),
                /* contentType */ "application/json",
                false);

        // The bid is null for a missing response or empty body. The notifier then stores null and
        // later sends nothing.
        ApplovinBid bid = ApplovinBidBuilder.buildBid(builder, httpResponse, requestStartTimeStamp);
        // The notifier may already have been removed by notifyWinner. In that case the bid is
        // still returned and only a debug line is logged.
        if (notifiers.containsKey(auctionId)) {
            notifiers.get(auctionId).setBid(bid);
        } else {
            com.facebook.biddingkit.o.BidLogger.debug("AppLovinBidder", "Failed to find bidder in notifiers list");
        }

        return bid;
    }

    /**
     * Public, and it leaves the builder holding this auction id after the lock is released.
     */
    public JSONObject buildPayload(String auctionId) {
        // Writes the auction id into the shared config before building the JSON; the lock keeps
        // another auction on this bidder from overwriting it in between.
        synchronized (builder) {
            builder.setAuctionId(auctionId);
            return ApplovinBidderPayloadBuilder.build(builder);
        }
    }

    @Override
    public void notifyWinner(String auctionId, @Nullable com.facebook.biddingkit.w.WaterfallEntry winner,
                                    String winningBidderName) {
        // A null winner is only logged.
        if (winner == null) {
            com.facebook.biddingkit.o.BidLogger.error("AppLovinBidder", "Received null winner entry to notify in display winner");
            return;
        }

        // The notifier is taken by the auction id it was stored under. A miss is only logged, with a
        // stack trace.
        ApplovinNotifier notifier = notifiers.remove(auctionId);
        // Each notifier is used at most once, since remove takes it out of the map.
        if (notifier != null) {
            notifier.notifyWinner(auctionId, winner);
        } else {
            com.facebook.biddingkit.o.BidLogger.error("AppLovinBidder", "Applovin Bidder did not get to initialize notifier",
                new Throwable());
        }
    }

    @Override
    public void notifyWaterfall(String auctionId, @Nullable com.facebook.biddingkit.w.BidCollection bids, String winningBidderName) {
    }

    public static class Builder {
        /**
         * Sent as app.publisher.id.
         */
        private String publisherId;
        private String auctionId;
        /**
         * Sent as ext.platformid.
         */
        private String placementId;
        /**
         * Sent as user.buyeruid.
         */
        private String bidToken;
        /**
         * h and f have no setters, so the payload always sends test 0 and coppa 0.
         */
        private boolean testMode;
        private com.facebook.biddingkit.j.ApplovinAdFormat adFormat;
        private boolean coppa;
        /**
         * Read from BiddingKit when the builder is created. It is sent as tmax and used as the
         * HTTP timeout.
         */
        private int timeoutMs = com.facebook.biddingkit.config.BiddingKit.getTimeoutMs();

        /**
         * Always first-price.
         */
        private final com.facebook.biddingkit.j.AuctionType auctionType = com.facebook.biddingkit.j.AuctionType.FIRST_PRICE;
        /**
         * The floor price string defaults to "0" until setFloorPrice(String) sets it.
         */
        private String floorPrice = "0";


        public Builder(String publisherId, String placementId, com.facebook.biddingkit.j.ApplovinAdFormat adFormat, String bidToken) {
            this.publisherId = publisherId;
            this.placementId = placementId;
            this.adFormat = adFormat;
            this.bidToken = bidToken;
        }

        /**
         * Called by buildPayload for every request, so a value set here by hand is overwritten.
         */
        public Builder setAuctionId(String auctionID) {
            this.auctionId = auctionID;
            return this;
        }

        protected String getPublisherId() {
            return publisherId;
        }

        protected com.facebook.biddingkit.j.ApplovinAdFormat getAdFormat() {
            return adFormat;
        }

        /**
         * Looked up from the app context each time the payload is built, not stored.
         */
        protected boolean isLimitAdTracking() {
            return com.facebook.biddingkit.util.DeviceUtils.isLimitAdTracking(com.facebook.biddingkit.config.BiddingKit.getAppContext());
        }

        protected boolean isCoppa() {
            return coppa;
        }

        protected String getPlacementId() {
            return placementId;
        }

        protected com.facebook.biddingkit.j.AuctionType getAuctionType() {
            return auctionType;
        }

        protected String getBidToken(){
            return bidToken;
        }
        /**
         * A fixed text sent as the impression id of every request.
         */
        protected String getImpressionId() {
            return "AppLovin Ad Impression";
        }

        protected int getTimeoutMs() {
            return timeoutMs;
        }

        protected String getAuctionId() {
            return auctionId;
        }

        protected boolean isTestMode() {
            return testMode;
        }

       /**
        * Stores the floor as text. ApplovinBid multiplies it by 100000 when it parses a response.
        */
       public Builder setFloorPrice(String newImpressionId) {
           this.floorPrice = newImpressionId;
           return this;
       }
       public String getFloorPrice(){
           return floorPrice;
       }

        /**
         * Each build makes a bidder with its own notifier map and config, but all of them share
         * this builder and its lock.
         */
        public com.facebook.biddingkit.bidder.Bidder build() {
            return new ApplovinBidder(this);
        }
    }
}
