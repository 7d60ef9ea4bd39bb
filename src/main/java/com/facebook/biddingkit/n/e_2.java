package com.facebook.biddingkit.n;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the IronSource part ("ironsource") of the kit configuration.
 */
class e_2 {

    /**
     * Empty until the configuration names a bid_url: a bid request then gets no answer.
     */
    private String a = "";

    e_2(String config) {
        if (TextUtils.isEmpty(config)) {
            com.facebook.biddingkit.o.b_2.a("IronSourceConfig", "Empty configuration");
            return;
        }
        try {
            JSONObject ironsource = new JSONObject(config).optJSONObject("ironsource");
            if (ironsource != null) {
                a = ironsource.optString("bid_url", a);
            }
        } catch (JSONException e) {
            com.facebook.biddingkit.o.b_2.b("IronSourceConfig", "Failed to parse configuration.", e);
        }
    }

    String a() {
        return a;
    }
}
