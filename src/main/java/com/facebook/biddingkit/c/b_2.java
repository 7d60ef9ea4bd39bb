package com.facebook.biddingkit.c;

import com.facebook.biddingkit.http.client.HttpResponse;
import com.pdragon.common.utils.TypeUtil;

import org.json.JSONObject;

/**
 * Represents a bid from AppLovin Ad Network
 *
 */
class b_2 implements com.facebook.biddingkit.j.b_2 {
    private String b = "";
    private String c = "";
    private String d = "";
    private double a;
    private double g;
    private boolean h;
    private String e = "";
    private String f = "";

    protected b_2(a_2.a_3 config, HttpResponse response) {
        // On any parse failure the fields keep their defaults: empty strings, price 0 and a false
        // floor flag. The bid object is still returned.
        try {
            JSONObject json = new JSONObject(response.getBody());

            // Only the first bid of the first seat is used. Any others are ignored.
            json = json.getJSONArray("seatbid").getJSONObject(0).getJSONArray("bid").getJSONObject(0);
            this.e = json.getString("lurl");
            f = json.getString("nurl");
            b = json.getString("adm");
            // The price is scaled by 100, for example 1.5 gives 150.
            a = json.getDouble("price") * 100;
            c = "";
            d = "USD";
            // The floor is scaled by 100000, for example "0.002" gives 200. The floor is met when
            // the scaled price is at least this value.
            g = TypeUtil.ObjectToDouble(config.m()) * 100000;
            h = ( a >= g );
        } catch (Exception e) {
            com.facebook.biddingkit.o.b_2.b("ApplovinBid", "Failed to parse response body", e);
        }
    }

    public String a() {
        return e;
    }

    public String b() {
        return f;
    }

    @Override
    public double getPrice() {
        return a;
    }

    @Override
    public String getBidderName() {
        return a_2.a;
    }

    @Override
    public String getPlacementId() {
        return c;
    }


    @Override
    public String getPayload() {
        return b;
    }

    @Override
    public String getCurrency() {
        return d;
    }

    @Override
    public boolean isHigherFloorPirce() {
        return h;
    }
}
