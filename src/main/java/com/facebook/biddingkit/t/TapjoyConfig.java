/*
 * Reads the bid URL out of a JSON configuration string and falls back to an empty URL whenever
 * anything is missing.
 */
package com.facebook.biddingkit.t;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the Tapjoy part ("tapjoy") of the kit configuration.
 */
class TapjoyConfig {

    /**
     * Empty until the configuration names a bid_url: a bid request then gets no answer.
     */
    private String bidUrl = "";

    TapjoyConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            com.facebook.biddingkit.o.BidLogger.debug("TapjoyConfig", "Empty configuration");
            return;
        }
        try {
            // A non-JSON string throws and is logged; a missing "tapjoy" object leaves the URL as
            // it was.
            JSONObject tapjoy = new JSONObject(config).optJSONObject("tapjoy");
            if (tapjoy != null) {
                // Passing the current value as the fallback keeps the URL empty when bid_url is
                // absent.
                bidUrl = tapjoy.optString("bid_url", bidUrl);
            }
        } catch (JSONException e) {
            com.facebook.biddingkit.o.BidLogger.error("TapjoyConfig", "Failed to parse configuration.", e);
        }
    }

    String getBidUrl() {
        return bidUrl;
    }
}
