/*
 * Parses one entry of the server's bid list into a bid. It reads the platform id and the first bid
 * of the first seat bid, maps that bid's ad zone tag to a bidder name, and derives a price in
 * cents and whether that price meets the floor. The getters hand these values to RemoteNotifier
 * and the auction. If any read fails, the failure is logged and the fields not yet set keep their
 * defaults of empty strings and zero.
 */
package com.facebook.biddingkit.remote;

import android.annotation.SuppressLint;

import com.facebook.biddingkit.bid.BidderPlatforms;
import com.jh.g.LogUtil;
import com.pdragon.common.utils.TypeUtil;

import org.json.JSONObject;

public class RemoteBid implements com.facebook.biddingkit.j.Bid {

    /**
     * Price times 100, so a price of 1.25 becomes 125. It stays 0 when the tag maps to no known
     * bidder.
     */
    private double mPriceCents = 0;
    private double price = 0;
    private String payload = "";
    private String placementId = "";
    private String bidderName = "";
    private String currency = "";
    private double floorPrice;
    private boolean higherFloorPrice;
    private int platId ;
    private String winNoticeUrl = "";
    private String lossNoticeUrl = "";
    private String billingUrl = "";

    @SuppressLint({"CatchGeneralException", "BadCatchBlock"})
    protected RemoteBid(RemoteBidder.RemoteBidderBuilder builders, JSONObject jsonObject){
        try {
            platId = jsonObject.getInt("platId");
            JSONObject  seatBidObj = jsonObject.getJSONArray("seatBid").getJSONObject(0);
            JSONObject  bidObj = seatBidObj.getJSONArray("bid").getJSONObject(0);
            placementId = bidObj.getString("adzTag");
            // The ad zone tag also serves as the placement id, and it is converted to an int to
            // look up the bidder platform.
            int adId = TypeUtil.ObjectToInt(placementId);
            String bidder_name = BidderPlatforms.getBidderName(adId);
            log(" bidder_name:"+bidder_name);
            if (bidder_name!=null) {
                bidderName = bidder_name;
                price   = bidObj.optDouble("price", 0);
                mPriceCents = price *100;
                winNoticeUrl = bidObj.optString("nurl");
                lossNoticeUrl = bidObj.optString("lurl");
                billingUrl = bidObj.optString("burl");
            }else{
                // For an unknown platform the name is just the numeric tag, and the price and
                // notice URLs keep their defaults, so the bid's price is 0.
                bidderName = TypeUtil.ObjectToString(adId);
            }

            payload = bidObj.getString("adm");

            // The builder's floor price for this placement, multiplied by 100000, is what
            // mPriceCents is compared with on the next line.
            floorPrice= TypeUtil.ObjectToDouble(builders.getFloorPrices().get(placementId))*100000;
            // RemoteNotifier uses this flag to choose whether a loss notice reports the winning
            // price or a randomized floor.
            higherFloorPrice = (mPriceCents>=floorPrice);
            log( " floorPrice: "+floorPrice+" mPriceCents:"+mPriceCents+" isHigherFloorPirce:"+higherFloorPrice);
        } catch (Exception e) {
            log(" Failed to parse bid response body "+e.getMessage());
        }
        log(" price: "+mPriceCents);
    }


    @Override
    public double getPrice() {
        return mPriceCents;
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
        return currency;
    }

    public double getFloorPrice() {
        return floorPrice;
    }

    @Override
    public boolean isHigherFloorPirce() {
        return higherFloorPrice;
    }

    public String getWinNoticeUrl() {
        return winNoticeUrl;
    }

    public String getLossNoticeUrl() {
        return lossNoticeUrl;
    }

    private static void log(String msg) {
        LogUtil.LogDByDebug("RemoteBid" + "-"+msg);
    }

}
