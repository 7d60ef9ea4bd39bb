/*
 * Turns an AppLovin HTTP bid response into a bid by reading the first bid of the first seat. It
 * keeps the ad markup, the win and loss URLs and the price, plus whether the price reaches the
 * builder's floor. ApplovinBidBuilder creates it for a non-empty body, and ApplovinNotifier later
 * uses its URLs and compares bids by identity.
 */
package com.facebook.biddingkit.c;

import com.facebook.biddingkit.http.client.HttpResponse;
import com.pdragon.common.utils.TypeUtil;

import org.json.JSONObject;

/**
 * Represents a bid from AppLovin Ad Network
 *
 */
class ApplovinBid implements com.facebook.biddingkit.j.Bid {
    private String payload = "";
    private String placementId = "";
    private String currency = "";
    private double price;
    private double floorPrice;
    private boolean higherFloor;
    private String lossUrl = "";
    private String winUrl = "";

    protected ApplovinBid(ApplovinBidder.Builder config, HttpResponse response) {
        // On any parse failure the fields keep their defaults: empty strings, price 0 and a false
        // floor flag. The bid object is still returned.
        try {
            JSONObject json = new JSONObject(response.getBody());

            // Only the first bid of the first seat is used. Any others are ignored.
            json = json.getJSONArray("seatbid").getJSONObject(0).getJSONArray("bid").getJSONObject(0);
            // getString throws on a missing key, so a response without lurl stops parsing here.
            // One without nurl keeps the loss URL but nothing read after it.
            this.lossUrl = json.getString("lurl");
            winUrl = json.getString("nurl");
            payload = json.getString("adm");
            // The price is scaled by 100, for example 1.5 gives 150.
            price = json.getDouble("price") * 100;
            // After a successful parse, the placement id is always empty and the currency always
            // USD.
            placementId = "";
            currency = "USD";
            // The floor is scaled by 100000, for example "0.002" gives 200. The floor is met when
            // the scaled price is at least this value.
            floorPrice = TypeUtil.ObjectToDouble(config.getFloorPrice()) * 100000;
            higherFloor = ( price >= floorPrice );
        } catch (Exception e) {
            com.facebook.biddingkit.o.BidLogger.error("ApplovinBid", "Failed to parse response body", e);
        }
    }

    /**
     * Empty unless parsing reached the lurl read.
     */
    public String getLossUrl() {
        return lossUrl;
    }

    /**
     * Empty unless nurl was present.
     */
    public String getWinUrl() {
        return winUrl;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public String getBidderName() {
        return ApplovinBidder.BIDDER_NAME;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }


    @Override
    public String getPayload() {
        return payload;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    @Override
    public boolean isHigherFloorPirce() {
        return higherFloor;
    }
}
