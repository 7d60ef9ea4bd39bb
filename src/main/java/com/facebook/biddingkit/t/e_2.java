package com.facebook.biddingkit.t;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the Tapjoy part ("tapjoy") of the kit configuration.
 */
class e_2 {

    /**
     * Empty until the configuration names a bid_url: a bid request then gets no answer.
     */
    private String a = "";

    e_2(String config) {
        if (TextUtils.isEmpty(config)) {
            com.facebook.biddingkit.o.b_2.a("TapjoyConfig", "Empty configuration");
            return;
        }
        try {
            JSONObject tapjoy = new JSONObject(config).optJSONObject("tapjoy");
            if (tapjoy != null) {
                a = tapjoy.optString("bid_url", a);
            }
        } catch (JSONException e) {
            com.facebook.biddingkit.o.b_2.b("TapjoyConfig", "Failed to parse configuration.", e);
        }
    }

    String a() {
        return a;
    }
}
