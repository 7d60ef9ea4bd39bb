package com.facebook.biddingkit.c;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class d_2 {

    /**
     * A JSON error is logged and the partly filled payload is still returned, so fields after the
     * failing one are missing.
     */
    protected static JSONObject a(a_2.a_3 config) {
        JSONObject payload = new JSONObject();
        try {
            // org.json drops a key whose value is null, so without a(auctionID) the request
            // carries no "id".
            payload.put("id", config.k());
            payload.put("imp", b(config));
            payload.put("app", new JSONObject().put( "publisher", new JSONObject().put("id", config.b())));
            // Booleans are sent as integers 1 or 0.
            payload.put("device", new JSONObject().put( "lmt", config.d() ? 1 : 0 ));
            payload.put("regs", new JSONObject().put("coppa", config.e() ? 1 : 0));
            payload.put("at", config.g().a());
            payload.put("test", config.l() ? 1 : 0);
            // tmax is the builder's timeout in milliseconds.
            payload.put("tmax", config.j());
            payload.put("ext", new JSONObject().put("platformid",config.f()));
            payload.put("user", new JSONObject().put("buyeruid",config.h()));
        } catch (JSONException e) {
            com.facebook.biddingkit.o.b_2.b("ApplovinBidderPayloadBuilder", "Creating Applovin Bidder Payload failed", e);
        }

        com.facebook.biddingkit.o.b_2.a("ApplovinBidderPayloadBuilder", "Bid request for Applovin: " + payload.toString());

        return payload;
    }

    private static JSONArray b(a_2.a_3 config) throws JSONException {
        com.facebook.biddingkit.j.a_2 format = config.c();
        JSONObject impressionElement = new JSONObject();

        impressionElement.put("id",  config.i());
        impressionElement.put("instl", format.a());
        // The primary format object is always added. The secondary one is added only when d() is
        // non-empty.
        impressionElement.put(
            format.c(),
            a(format, format.c()));


        if (!format.d().isEmpty()) {
            impressionElement.put(
                    format.d(),
                    a(format, format.d()));
        }
        return new JSONArray().put(impressionElement);
    }

    private static JSONObject a(com.facebook.biddingkit.j.a_2 format, String formatName) throws JSONException {
        // Height and width both come from the same device-size call, which is made twice.
        JSONObject component = new JSONObject()
                .put("h", format.a(com.facebook.biddingkit.util.DeviceUtils.getDeviceType(com.facebook.biddingkit.config.BiddingKit.getAppContext()))) // Get device height
                .put("w", format.b(com.facebook.biddingkit.util.DeviceUtils.getDeviceType(com.facebook.biddingkit.config.BiddingKit.getAppContext()))); // Get device width
        // The ext key is the format name plus "type", for example "video" gives "videotype".
        if (!format.b().isEmpty()) {
            component.put("ext", new JSONObject().put(formatName + "type", format.b()));
        }
        return component;
    }
}
