/*
 * A Bidder that runs the auction on a remote server. requestBids builds the encrypted payload,
 * posts it, parses the reply and stores a RemoteNotifier for the placement. Later, notifyWinner
 * removes that notifier and lets it send the win and loss notices. The shared builder config
 * carries the placement id, which each request overwrites.
 */
package com.facebook.biddingkit.remote;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkit.http.client.HttpResponse;
import com.facebook.biddingkit.request.RequestUtils;
import com.facebook.biddingkit.o.BidLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RemoteBidder implements Bidder {

    private static final String TAG = "RemoteBidder";

    protected final RemoteBidderBuilder config;
    /**
     * Holds one entry per placement. A new request for the same placement replaces the earlier
     * notifier, and notifyWinner removes the entry, so each notifier is used at most once.
     */
    private final Map<String, RemoteNotifier> pendingNotifiers;

    private RemoteBidder(RemoteBidderBuilder config) {
        this.config = config;
        this.pendingNotifiers = Collections.synchronizedMap(new HashMap<String, RemoteNotifier>());
    }

    public RemoteBidResponse requestBids(String placementId) {
        // The start time is taken before the payload is built, so the elapsed time covers
        // encryption, the network call and the wait for the response.
        long bidStartTimeMillis = System.currentTimeMillis();
        BidLogger.debug(TAG, "url " + config.getBaseUrl() + "/BiddingServer/bid/reqBidList");

        // buildPayload runs first and sets the placement on config, and then the request is
        // posted.
        HttpResponse httpResponse = RequestUtils.sendRequest( config.getBaseUrl() + "/BiddingServer/bid/reqBidList",
                1000, buildPayload(placementId), "application/x-www-form-urlencoded;charset=UTF-8", true);


        RemoteBidResponse bidResponse = RemoteBidsBuilder.buildResponse(config, httpResponse, bidStartTimeMillis);


        RemoteBid winBid = null;
        // The first bid in response order is taken as the winner, with no price comparison here.
        if (bidResponse.getBids().size() > 0) {
            winBid = bidResponse.getBids().get(0);
        }
        //存储placementId与 RemoteNotifier 的对应关系
        //便于 notifyWinner 调用
        RemoteNotifier notifier = new RemoteNotifier(config.getBaseUrl(), placementId, bidResponse.getBids());
        if (winBid != null) {
            notifier.setWinner(winBid);
        }
        pendingNotifiers.put(placementId, notifier);

        return bidResponse;
    }

    @VisibleForTesting
    String buildPayload(String placementId) {
        // RemoteBidPayloadBuilder reads the placement id from config, so it has to be set before
        // build.
        config.setPlacementId(placementId);
        return RemoteBidPayloadBuilder.build(config);
    }



    public void notifyWinner(String type,@Nullable com.facebook.biddingkit.w.WaterfallEntry winningBid, String placementId) {
        // A null winner returns before the map is touched, so the notifier for this placement
        // stays pending.
        if (winningBid == null) {
            BidLogger.error(TAG, "Received null winner entry to notify in display winner");
            return;
        }

        RemoteNotifier notifier = pendingNotifiers.remove(placementId);
        // This happens when requestBids never ran for this placement or notifyWinner already used
        // its notifier. The Throwable records where the call came from.
        if (notifier == null) {
            BidLogger.error(TAG, "Remote Bidder did not get to initialize notifier",
                    new Throwable());
        } else {
            notifier.notifyWinner(type,winningBid);
        }
    }

    @Override
    public String getName() {
        return "REMOTE_BIDDER";
    }

    //远程竞价配置
    public static class RemoteBidderBuilder {
        private String placementId = "";
        private String  baseUrl = "";
        private List<Bidder> bidders = new LinkedList<>();
        /**
         * Keyed by placement id, with values that RemoteBid parses as doubles. There is no setter,
         * so callers fill the map through getFloorPrices().
         */
        private HashMap<String, String> floorPrices = new HashMap<>();

        public RemoteBidderBuilder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public String getPlacementId() {
            return placementId;
        }

        public RemoteBidderBuilder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public String getBaseUrl() {
            return baseUrl;
        }


        public RemoteBidderBuilder setBidders(List<Bidder> bidders) {
            this.bidders= bidders;
            return this;
        }

        public List<Bidder> getBidders() {
            return bidders;
        }

        public HashMap<String, String> getFloorPrices() {
            return floorPrices;
        }

        public Bidder build() {
            // The new bidder keeps this builder instance, so later setter calls change its
            // behaviour.
            return new RemoteBidder(this);
        }
    }
}
