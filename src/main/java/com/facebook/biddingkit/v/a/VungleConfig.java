/*
 * Keeps the "vungle" object of a JSON configuration string, or an empty object when there is none.
 */
package com.facebook.biddingkit.v.a;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the Vungle part ("vungle") of the kit configuration.
 */
class VungleConfig {

    /**
     * Starts as an empty object, so it is never null even when parsing fails.
     */
    private JSONObject config = new JSONObject();

    public VungleConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            com.facebook.biddingkit.o.BidLogger.debug("VungleConfig", "Empty configuration");
            return;
        }
        try {
            // A missing or non-object "vungle" entry keeps the empty object; a non-JSON string is
            // logged.
            JSONObject vungle = new JSONObject(config).optJSONObject("vungle");
            if (vungle != null) {
                this.config = vungle;
            }
        } catch (JSONException e) {
            com.facebook.biddingkit.o.BidLogger.error("VungleConfig", "Failed to parse configuration.", e);
        }
    }
}
