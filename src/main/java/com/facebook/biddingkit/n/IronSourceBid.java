/*
 * Parses one IronSource bid-response JSON into an immutable bid. buildBid reads the first bid of
 * the first seat, keeps the ad markup as payload, and scales the price. It also keeps the nurl and
 * lurl for IronSourceNotifier. Every kind of failure gives null instead of an exception, and
 * IronSourceBidder returns that null as "no bid".
 */
package com.facebook.biddingkit.n;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.http.client.HttpResponse;
import com.facebook.biddingkit.http.util.HttpStatus;
import com.pdragon.common.utils.TypeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a bid from IronSource. Its payload is the ad markup the demand-only instance loads.
 */
class IronSourceBid implements com.facebook.biddingkit.j.Bid {
    private final String bidderName;
    private final String placementId;
    private final String payload;
    private final double price;
    private final boolean higherFloor;
    /**
     * Package-private so IronSourceNotifier can fill in its macros. optString leaves it empty when
     * the answer has no nurl, and the notifier then sends nothing.
     */
    final String winUrl;
    final String lossUrl;

    private IronSourceBid(IronSourceBidder.Builder config, String bidderName, JSONObject bid) throws JSONException {
        this.bidderName = bidderName;
        placementId = config.placementId;
        // getString throws JSONException when adm is missing, and buildBid turns that into no bid.
        payload = bid.getString("adm");
        // The price is scaled by 100 and the floor by 100000, as for the other bidders.
        price = bid.getDouble("price") * 100;
        // The builder's floor is always "0", so the threshold is 0 and any non-negative price
        // reaches it; for example, a price of 1.5 is stored as 150 and passes.
        higherFloor = price >= TypeUtil.ObjectToDouble(config.floorPrice) * 100000;
        winUrl = bid.optString("nurl");
        lossUrl = bid.optString("lurl");
    }

    /**
     * The first bid of the first seat of the answer, or null for no answer, an empty or an
     * unreadable one.
     */
    @Nullable
    static IronSourceBid buildBid(IronSourceBidder.Builder config, String bidderName, @Nullable HttpResponse response, long requestStartTimeStamp) {
        // No response at all, e.g. when the request failed, means no bid.
        if (response == null) {
            com.facebook.biddingkit.o.BidLogger.debug("IronSourceBidBuilder", "Got empty http response");
            return null;
        }
        com.facebook.biddingkit.o.BidLogger.debug("IronSourceBidBuilder", "Bid request for IronSource finished. HTTP status: "
                + response.getStatusCode() + ". Time taken: " + (System.currentTimeMillis() - requestStartTimeStamp) + "ms");
        // An empty body is not parsed; it is logged as an error with the description for its HTTP
        // status code.
        if (TextUtils.isEmpty(response.getBody())) {
            com.facebook.biddingkit.o.BidLogger.error("IronSourceBidBuilder",
                    HttpStatus.fromCode(response.getStatusCode()).getDescription());
            return null;
        }
        try {
            // Only the first seat and its first bid are read. A missing or empty seatbid or bid
            // array throws JSONException, which is caught below.
            return new IronSourceBid(config, bidderName, new JSONObject(response.getBody()).getJSONArray("seatbid")
                    .getJSONObject(0).getJSONArray("bid").getJSONObject(0));
        } catch (JSONException e) {
            com.facebook.biddingkit.o.BidLogger.error("IronSourceBid", "Failed to parse response body", e);
            return null;
        }
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public String getBidderName() {
        return bidderName;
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
        // Fixed to USD whatever the answer contains.
        return "USD";
    }

    @Override
    public boolean isHigherFloorPirce() {
        return higherFloor;
    }
}
