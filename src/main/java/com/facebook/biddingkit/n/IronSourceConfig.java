/*
 * Reads the bid URL out of a JSON configuration string. Any problem leaves the URL empty and is
 * only logged.
 */
package com.facebook.biddingkit.n;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the IronSource part ("ironsource") of the kit configuration.
 */
class IronSourceConfig {

    /**
     * Empty until the configuration names a bid_url: a bid request then gets no answer.
     */
    private String bidUrl = "";

    /**
     * A null or empty string skips parsing and keeps the empty URL.
     */
    IronSourceConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            com.facebook.biddingkit.o.BidLogger.debug("IronSourceConfig", "Empty configuration");
            return;
        }
        try {
            JSONObject ironsource = new JSONObject(config).optJSONObject("ironsource");
            if (ironsource != null) {
                // Using the current value as the fallback keeps the empty default when bid_url is
                // absent; a missing ironsource object does the same.
                bidUrl = ironsource.optString("bid_url", bidUrl);
            }
        } catch (JSONException e) {
            // Invalid JSON is logged, not thrown, so construction always succeeds.
            com.facebook.biddingkit.o.BidLogger.error("IronSourceConfig", "Failed to parse configuration.", e);
        }
    }

    String getBidUrl() {
        return bidUrl;
    }
}
