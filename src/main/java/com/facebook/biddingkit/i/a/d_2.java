package com.facebook.biddingkit.i.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class d_2 {

    /**
     * The bid request: one impression for the placement, the bid token as buyer id.
     */
    static JSONObject a(c_2.a_2 config, String auctionId) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("id", auctionId);
            payload.put("imp", new JSONArray().put(new JSONObject()
                    .put("id", "0")
                    .put("tagid", config.b)
                    .put("instl", config.c == com.facebook.biddingkit.j.f_2.BANNER_HEIGHT_50 ? 0 : 1)
                    .put("ext", new JSONObject().put("format", config.c.name().toLowerCase(java.util.Locale.ROOT)))));
            payload.put("app", new JSONObject().put("publisher", new JSONObject().put("id", config.a)));
            payload.put("device", new JSONObject().put("lmt",
                    com.facebook.biddingkit.util.DeviceUtils.isLimitAdTracking(
                            com.facebook.biddingkit.config.BiddingKit.getAppContext()) ? 1 : 0));
            payload.put("user", new JSONObject().put("buyeruid", config.d));
            payload.put("at", com.facebook.biddingkit.j.e_2.FIRST_PRICE.a());
            payload.put("tmax", config.g);
            payload.put("ext", new JSONObject().put("platformid", config.e));
        } catch (JSONException e) {
            com.facebook.biddingkit.o.b_2.b("FacebookBidderPayloadBuilder", "Creating Facebook Bidder Payload failed", e);
        }
        com.facebook.biddingkit.o.b_2.a("FacebookBidderPayloadBuilder", "Bid request for Facebook: " + payload);
        return payload;
    }
}
