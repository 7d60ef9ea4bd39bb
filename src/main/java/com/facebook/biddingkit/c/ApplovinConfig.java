/*
 * Picks the AppLovin bid URL from a JSON configuration string and falls back to a built-in
 * default. The constructor parses once, and getBidUrl returns the result.
 */
package com.facebook.biddingkit.c;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses AppLovin configurations
 *
 */
class ApplovinConfig {

    /**
     * Used when the configuration is empty, is not valid JSON, or lacks a bid_url under
     * "applovin".
     */
    private String bidUrl = "https://bid.applovin.com/header_facebook";

    public ApplovinConfig(String appId) {
        // A null or empty string skips parsing.
        if (TextUtils.isEmpty(appId)) {
            com.facebook.biddingkit.o.BidLogger.debug("ApplovinConfig", "Empty configuration");
            return;
        }

        try {
            // The parameter is parsed as a JSON configuration. Non-JSON input is only logged, and
            // the default is kept.
            JSONObject jsonResponse = new JSONObject(appId);
            // optJSONObject gives null when "applovin" is missing or not an object, and the
            // default then stays.
            JSONObject config = jsonResponse.optJSONObject("applovin");
            if (config != null) {
                if (config.has("bid_url")) bidUrl = config.getString("bid_url");
            }
        } catch (JSONException e) {
            com.facebook.biddingkit.o.BidLogger.error("ApplovinConfig", "Failed to parse configuration.", e);
        }
    }

    public String getBidUrl() {
        return bidUrl;
    }
}
