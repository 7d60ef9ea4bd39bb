package com.facebook.biddingkit.i.a;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the Facebook part ("facebook") of the kit configuration.
 */
class e_2 {

    /**
     * Empty until the configuration names a bid_url: a bid request then gets no answer.
     */
    private String a = "";

    e_2(String config) {
        if (TextUtils.isEmpty(config)) {
            com.facebook.biddingkit.o.b_2.a("FacebookConfig", "Empty configuration");
            return;
        }
        try {
            JSONObject facebook = new JSONObject(config).optJSONObject("facebook");
            if (facebook != null) {
                a = facebook.optString("bid_url", a);
            }
        } catch (JSONException e) {
            com.facebook.biddingkit.o.b_2.b("FacebookConfig", "Failed to parse configuration.", e);
        }
    }

    String a() {
        return a;
    }
}
