/*
 * Gives FacebookBidder its bid URL from a JSON configuration string read once in the constructor;
 * only bid_url inside the "facebook" object is used.
 */
package com.facebook.biddingkit.i.a;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the Facebook part ("facebook") of the kit configuration.
 */
class FacebookConfig {

    /**
     * Empty until the configuration names a bid_url: a bid request then gets no answer.
     */
    private String bidUrl = "";

    FacebookConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            com.facebook.biddingkit.o.BidLogger.debug("FacebookConfig", "Empty configuration");
            return;
        }
        try {
            JSONObject facebook = new JSONObject(config).optJSONObject("facebook");
            if (facebook != null) {
                // A "facebook" object without bid_url keeps the current "" value.
                bidUrl = facebook.optString("bid_url", bidUrl);
            }
        } catch (JSONException e) {
            // Malformed JSON is logged, and the bid URL stays "".
            com.facebook.biddingkit.o.BidLogger.error("FacebookConfig", "Failed to parse configuration.", e);
        }
    }

    String getBidUrl() {
        return bidUrl;
    }
}
