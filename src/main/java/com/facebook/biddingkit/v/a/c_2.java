package com.facebook.biddingkit.v.a;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the Vungle part ("vungle") of the kit configuration.
 */
class c_2 {

    private JSONObject a = new JSONObject();

    public c_2(String config) {
        if (TextUtils.isEmpty(config)) {
            com.facebook.biddingkit.o.b_2.a("VungleConfig", "Empty configuration");
            return;
        }
        try {
            JSONObject vungle = new JSONObject(config).optJSONObject("vungle");
            if (vungle != null) {
                a = vungle;
            }
        } catch (JSONException e) {
            com.facebook.biddingkit.o.b_2.b("VungleConfig", "Failed to parse configuration.", e);
        }
    }
}
