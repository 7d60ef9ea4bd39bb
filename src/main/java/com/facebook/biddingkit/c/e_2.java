package com.facebook.biddingkit.c;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses AppLovin configurations
 *
 */
class e_2 {

    /**
     * Used when the configuration is empty, is not valid JSON, or lacks a bid_url under
     * "applovin".
     */
    private String a = "https://bid.applovin.com/header_facebook";

    public e_2(String appId) {
        if (TextUtils.isEmpty(appId)) {
            com.facebook.biddingkit.o.b_2.a("ApplovinConfig", "Empty configuration");
            return;
        }

        try {
            // The parameter is parsed as a JSON configuration. Non-JSON input is only logged, and
            // the default is kept.
            JSONObject jsonResponse = new JSONObject(appId);
            JSONObject config = jsonResponse.optJSONObject("applovin");
            if (config != null) {
                if (config.has("bid_url")) a = config.getString("bid_url");
            }
        } catch (JSONException e) {
            com.facebook.biddingkit.o.b_2.b("ApplovinConfig", "Failed to parse configuration.", e);
        }
    }

    public String a() {
        return a;
    }
}
