/*
 * Decides whether an AppLovin HTTP response becomes a bid. A null response or an empty body gives
 * null, and anything else gives an ApplovinBid parsed from the body. It logs the status with the
 * elapsed time and, for an empty body, the status description.
 */
package com.facebook.biddingkit.c;

import android.text.TextUtils;

import com.facebook.biddingkit.http.client.HttpResponse;
import com.facebook.biddingkit.http.util.HttpStatus;

/**
 * Builds the AppLovin bid
 */
class ApplovinBidBuilder {

    /**
     * requestStartTimeStamp is in milliseconds from System.currentTimeMillis, taken by
     * ApplovinBidder just before sending.
     */
    protected static ApplovinBid buildBid(ApplovinBidder.Builder config, HttpResponse httpResponse, long requestStartTimeStamp) {
        // The ternary only guards this read. A null response is handled on the next line.
        final String body = httpResponse != null ? httpResponse.getBody() : null;
        if (httpResponse == null) {
            com.facebook.biddingkit.o.BidLogger.debug("ApplovinBidBuilder", "Got empty http response");
            return null;
        }

        com.facebook.biddingkit.o.BidLogger.debug("ApplovinBidBuilder", buildTimingMessage(
            httpResponse.getStatusCode(),
            requestStartTimeStamp));

        // An empty body logs a message built from the HTTP status and yields no bid.
        if (TextUtils.isEmpty(body)) {
            com.facebook.biddingkit.o.BidLogger.error("ApplovinBidBuilder",
                HttpStatus.fromCode(httpResponse.getStatusCode()).getDescription());
            return null;
        }

        // The whole raw body is logged at debug level.
        com.facebook.biddingkit.o.BidLogger.debug("ApplovinBidBuilder", "Bid response from Applovin: " + body);

        // A non-empty body can still fail to parse. The result is then a bid with price 0, not
        // null.
        return new ApplovinBid(config, httpResponse);
    }

    /**
     * For example, a start of 1000 and a current time of 1250 gives "Time taken: 250ms".
     */
    private static String buildTimingMessage( int statusCode, long requestStartTimeStamp) {
        // Elapsed time is measured when this text is built, after the response arrived.
        return new StringBuilder()
                .append("Bid request for Applovin finished. ")
                .append("HTTP status: " + statusCode + ". ")
                .append( "Time taken: " + ( System.currentTimeMillis() - requestStartTimeStamp ) + "ms" )
                .toString();
    }
}
