package com.facebook.biddingkit.i.a;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.http.client.HttpResponse;
import com.facebook.biddingkit.http.util.HttpStatus;
import com.pdragon.common.utils.TypeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a bid from Facebook Audience Network, with the platform id of its adapter.
 */
public class a_2 implements com.facebook.biddingkit.j.b_2 {
    private final String a;
    private final int b;
    private final String c;
    private final String d;
    private final double e;
    private final boolean f;
    final String g;
    final String h;

    private a_2(c_2.a_2 config, String bidderName, JSONObject bid) throws JSONException {
        a = bidderName;
        b = config.e;
        c = config.b;
        d = bid.getString("adm");
        // The price is scaled by 100 and the floor by 100000, as for the other bidders.
        e = bid.getDouble("price") * 100;
        f = e >= TypeUtil.ObjectToDouble(config.f) * 100000;
        g = bid.optString("nurl");
        h = bid.optString("lurl");
    }

    /**
     * The first bid of the first seat of the answer, or null for no answer, an empty or an
     * unreadable one.
     */
    @Nullable
    static a_2 a(c_2.a_2 config, String bidderName, @Nullable HttpResponse response, long requestStartTimeStamp) {
        if (response == null) {
            com.facebook.biddingkit.o.b_2.a("FacebookBidBuilder", "Got empty http response");
            return null;
        }
        com.facebook.biddingkit.o.b_2.a("FacebookBidBuilder", "Bid request for Facebook finished. HTTP status: "
                + response.getStatusCode() + ". Time taken: " + (System.currentTimeMillis() - requestStartTimeStamp) + "ms");
        if (TextUtils.isEmpty(response.getBody())) {
            com.facebook.biddingkit.o.b_2.b("FacebookBidBuilder",
                    HttpStatus.fromCode(response.getStatusCode()).getDescription());
            return null;
        }
        try {
            return new a_2(config, bidderName, new JSONObject(response.getBody()).getJSONArray("seatbid")
                    .getJSONObject(0).getJSONArray("bid").getJSONObject(0));
        } catch (JSONException e) {
            com.facebook.biddingkit.o.b_2.b("FacebookBid", "Failed to parse response body", e);
            return null;
        }
    }

    /**
     * The platform id given to the bidder builder.
     */
    public int c() {
        return b;
    }

    @Override
    public double getPrice() {
        return e;
    }

    @Override
    public String getBidderName() {
        return a;
    }

    @Override
    public String getPlacementId() {
        return c;
    }

    @Override
    public String getPayload() {
        return d;
    }

    @Override
    public String getCurrency() {
        return "USD";
    }

    @Override
    public boolean isHigherFloorPirce() {
        return f;
    }
}
