/*
 * Turns the HTTP reply to a remote bid request into a RemoteBidResponse. A missing reply or empty
 * body gives an empty bid list. Otherwise the body is AES-decrypted with the SDK key and parsed as
 * JSON, and each entry of "bidList" becomes a RemoteBid. JSON errors are logged, and the bids
 * parsed so far are kept.
 */
package com.facebook.biddingkit.remote;

import com.facebook.biddingkit.config.SdkConfig;
import com.facebook.biddingkit.http.client.HttpResponse;
import com.facebook.biddingkit.http.util.HttpStatus;
import com.facebook.biddingkit.o.BidLogger;
import com.jh.g.LogUtil;
import com.pdragon.common.utils.AESCrypt;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteBidsBuilder {

    private static final String TAG = "RemoteBidsBuilder";

    protected static RemoteBidResponse buildResponse(RemoteBidder.RemoteBidderBuilder config,
            HttpResponse httpResponse, long bidStartTimeMillis) {
        // Elapsed time is measured before any parsing, so it covers only the request and the wait
        // for the reply.
        long elapsedMillis = System.currentTimeMillis() - bidStartTimeMillis;
        List<RemoteBid> bids = new LinkedList<>();
        String cleanBidResponse = "";

        // With no response there is no winner, because RemoteBidder finds an empty list.
        if (httpResponse == null) {
            BidLogger.debug(TAG, "Got empty http response from Server ()");
            return new RemoteBidResponse(cleanBidResponse, bids, elapsedMillis);
        }

        int clientStatus = httpResponse.getStatusCode();

        BidLogger.debug(TAG, buildTimingMessage(clientStatus,elapsedMillis));

        String bidResponse = httpResponse.getBody();
        if (bidResponse == null || bidResponse.isEmpty()) {
            // With an empty body, only a description of the status code is logged.
            log(describeStatus(clientStatus));
            return new RemoteBidResponse(cleanBidResponse, bids, elapsedMillis);
        }
        BidLogger.debug(TAG, "Bid response from Server (" + httpResponse.getUrl() + "): "
                + bidResponse);
        JSONObject jsonObject;
        try {
            // Only JSONException is caught here, so what happens on a decryption failure depends
            // on AESCrypt.
            bidResponse = AESCrypt.decrypt(bidResponse, SdkConfig.getInstance().getAesKey(), null);
            log(" 数据返回 decode： "+bidResponse);
            jsonObject = new JSONObject(bidResponse);
            bids = parseBids(config, jsonObject);
            // If extraction fails after parseBids succeeded, the parsed bids are still returned,
            // with an empty raw string.
            cleanBidResponse = extractFirstBid(jsonObject);
        } catch (JSONException e) {
            log("Failed to parse response json."+e);
        }

        return new RemoteBidResponse(cleanBidResponse, bids, elapsedMillis);
    }

    /**
     * Parsing stops at the first entry that cannot be read as an object, and the earlier bids are
     * kept. RemoteBid catches its own errors, so a malformed entry still produces a bid with
     * defaults.
     */
    protected static List<RemoteBid> parseBids(RemoteBidder.RemoteBidderBuilder builders, JSONObject jsonObject) {
        List<RemoteBid> bids = new LinkedList<>();
        JSONArray bidListArray = null;
        try {
            bidListArray = jsonObject.getJSONArray("bidList");
            for (int i = 0, n = bidListArray.length(); i < n ; i++) {
                JSONObject nowObj = bidListArray.getJSONObject(i);
                RemoteBid bid = new RemoteBid(builders,nowObj);
                log("parseBidListResponse " + bid);
                bids.add(bid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bids;
    }

    protected static String extractFirstBid(JSONObject jsonObject) {
        String currentBid = "";
        try {
            // The path is bidList[0].seatBid[0].bid[0]. If any level is missing, the result is an
            // empty string.
            currentBid = jsonObject.getJSONArray("bidList").getJSONObject(0).getJSONArray("seatBid").getJSONObject(0).getJSONArray("bid").getJSONObject(0).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return currentBid;
    }

    private static String buildTimingMessage(int statusCode, long elapsedMillis) {
        return "Bid request for remote finished. HTTP status: " + statusCode
                + ". Time taken: " + elapsedMillis + "ms";
    }

    private static String describeStatus(int httpStatusCode) {
        return HttpStatus.fromCode(httpStatusCode).getDescription();
    }

    private static void log(String msg) {
        LogUtil.LogDByDebug("RemoteBidsBuilder" + "-"+msg);
    }

}
