/*
 * Builds the JSON bid request that ApplovinBidder posts, reading every value from its Builder.
 * build writes the top-level fields in a fixed order. buildImpressions adds a single impression
 * whose format objects come from the ad format, and buildFormat sizes each of them for the device
 * type.
 */
package com.facebook.biddingkit.c;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ApplovinBidderPayloadBuilder {

    /**
     * A JSON error is logged and the partly filled payload is still returned, so fields after the
     * failing one are missing.
     */
    protected static JSONObject build(ApplovinBidder.Builder config) {
        JSONObject payload = new JSONObject();
        try {
            // org.json drops a key whose value is null, so without setAuctionId(auctionID) the request
            // carries no "id".
            payload.put("id", config.getAuctionId());
            // Built first and then inserted. A JSONException from buildImpressions leaves only
            // "id" in the payload.
            payload.put("imp", buildImpressions(config));
            payload.put("app", new JSONObject().put( "publisher", new JSONObject().put("id", config.getPublisherId())));
            // Booleans are sent as integers 1 or 0.
            payload.put("device", new JSONObject().put( "lmt", config.isLimitAdTracking() ? 1 : 0 ));
            payload.put("regs", new JSONObject().put("coppa", config.isCoppa() ? 1 : 0));
            // The builder's auction type is always first-price, so this is that type's code.
            payload.put("at", config.getAuctionType().getCode());
            payload.put("test", config.isTestMode() ? 1 : 0);
            // tmax is the builder's timeout in milliseconds.
            payload.put("tmax", config.getTimeoutMs());
            payload.put("ext", new JSONObject().put("platformid",config.getPlacementId()));
            payload.put("user", new JSONObject().put("buyeruid",config.getBidToken()));
        } catch (JSONException e) {
            com.facebook.biddingkit.o.BidLogger.error("ApplovinBidderPayloadBuilder", "Creating Applovin Bidder Payload failed", e);
        }

        // Logged after the try, so a partial payload is logged as well.
        com.facebook.biddingkit.o.BidLogger.debug("ApplovinBidderPayloadBuilder", "Bid request for Applovin: " + payload.toString());

        return payload;
    }

    /**
     * Returns a one-element array. The impression carries the fixed impression id, the format's
     * instl value and one or two format objects.
     */
    private static JSONArray buildImpressions(ApplovinBidder.Builder config) throws JSONException {
        com.facebook.biddingkit.j.ApplovinAdFormat format = config.getAdFormat();
        JSONObject impressionElement = new JSONObject();

        impressionElement.put("id",  config.getImpressionId());
        impressionElement.put("instl", format.getInstl());
        // The primary format object is always added. The secondary one is added only when getSecondaryFormat() is
        // non-empty.
        impressionElement.put(
            format.getPrimaryFormat(),
            buildFormat(format, format.getPrimaryFormat()));


        // The secondary object goes under its own name. When that name equals the primary one, the
        // put replaces the primary object.
        if (!format.getSecondaryFormat().isEmpty()) {
            impressionElement.put(
                    format.getSecondaryFormat(),
                    buildFormat(format, format.getSecondaryFormat()));
        }
        return new JSONArray().put(impressionElement);
    }

    /**
     * formatName only builds the ext key. h and w depend on the format and device type alone, so
     * primary and secondary objects get the same size.
     */
    private static JSONObject buildFormat(com.facebook.biddingkit.j.ApplovinAdFormat format, String formatName) throws JSONException {
        // Height and width both come from the same device-size call, which is made twice.
        JSONObject component = new JSONObject()
                .put("h", format.getHeight(com.facebook.biddingkit.util.DeviceUtils.getDeviceType(com.facebook.biddingkit.config.BiddingKit.getAppContext()))) // Get device height
                .put("w", format.getWidth(com.facebook.biddingkit.util.DeviceUtils.getDeviceType(com.facebook.biddingkit.config.BiddingKit.getAppContext()))); // Get device width
        // The ext key is the format name plus "type", for example "video" gives "videotype".
        if (!format.getExtType().isEmpty()) {
            component.put("ext", new JSONObject().put(formatName + "type", format.getExtType()));
        }
        return component;
    }
}
