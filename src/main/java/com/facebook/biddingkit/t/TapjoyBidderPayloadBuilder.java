/*
 * Builds the OpenRTB-style JSON bid request sent to Tapjoy from the builder settings and the
 * auction id.
 */
package com.facebook.biddingkit.t;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TapjoyBidderPayloadBuilder {

    /**
     * The bid request: one impression for the placement, the sdk key as publisher, the bid token
     * as buyer id.
     */
    static JSONObject build(TapjoyBidder.Builder config, String auctionId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("id", auctionId);
            payload.put("imp", new JSONArray().put(new JSONObject()
                    .put("id", "0")
                    .put("tagid", config.placementName)
                    .put("instl", 1)
                    .put("ext", new JSONObject().put("format", config.adFormat.name().toLowerCase(java.util.Locale.ROOT)))));
            payload.put("app", new JSONObject().put("publisher", new JSONObject().put("id", config.sdkKey)));
            payload.put("device", new JSONObject().put("lmt",
                    com.facebook.biddingkit.util.DeviceUtils.isLimitAdTracking(
                            com.facebook.biddingkit.config.BiddingKit.getAppContext()) ? 1 : 0));
            payload.put("user", new JSONObject().put("buyeruid", config.bidToken));
            payload.put("at", com.facebook.biddingkit.j.AuctionType.FIRST_PRICE.getCode());
            // tmax repeats the builder timeout, the same value used for the HTTP call.
            payload.put("tmax", config.timeoutMs);
        } catch (JSONException e) {
            com.facebook.biddingkit.o.BidLogger.error("TapjoyBidderPayloadBuilder", "Creating Tapjoy Bidder Payload failed", e);
        }
        com.facebook.biddingkit.o.BidLogger.debug("TapjoyBidderPayloadBuilder", "Bid request for Tapjoy: " + payload);
        return payload;
    }
}
