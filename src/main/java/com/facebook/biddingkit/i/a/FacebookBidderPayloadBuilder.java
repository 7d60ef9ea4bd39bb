/*
 * Builds the JSON bid request that FacebookBidder posts, from the builder's fields, the auction id
 * and the device's limit-ad-tracking flag.
 */
package com.facebook.biddingkit.i.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FacebookBidderPayloadBuilder {

    /**
     * The bid request: one impression for the placement, the bid token as buyer id.
     */
    static JSONObject build(FacebookBidder.Builder config, String auctionId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("id", auctionId);
            payload.put("imp", new JSONArray().put(new JSONObject()
                    .put("id", "0")
                    .put("tagid", config.placementId)
                    .put("instl", config.adFormat == com.facebook.biddingkit.j.FacebookAdFormat.BANNER_HEIGHT_50 ? 0 : 1)
                    .put("ext", new JSONObject().put("format", config.adFormat.name().toLowerCase(java.util.Locale.ROOT)))));
            payload.put("app", new JSONObject().put("publisher", new JSONObject().put("id", config.appId)));
            payload.put("device", new JSONObject().put("lmt",
                    com.facebook.biddingkit.util.DeviceUtils.isLimitAdTracking(
                            com.facebook.biddingkit.config.BiddingKit.getAppContext()) ? 1 : 0));
            payload.put("user", new JSONObject().put("buyeruid", config.bidToken));
            payload.put("at", com.facebook.biddingkit.j.AuctionType.FIRST_PRICE.getCode());
            payload.put("tmax", config.timeoutMs);
            payload.put("ext", new JSONObject().put("platformid", config.platformId));
        } catch (JSONException e) {
            // The error is only logged, so the fields put before the failure are still returned
            // and sent.
            com.facebook.biddingkit.o.BidLogger.error("FacebookBidderPayloadBuilder", "Creating Facebook Bidder Payload failed", e);
        }
        com.facebook.biddingkit.o.BidLogger.debug("FacebookBidderPayloadBuilder", "Bid request for Facebook: " + payload);
        return payload;
    }
}
