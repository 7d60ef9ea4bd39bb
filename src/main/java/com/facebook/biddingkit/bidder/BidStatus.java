/*
 * Bid outcomes, each with a numeric code that getCodeText returns as decimal text; for example,
 * OUTBID gives "102".
 */
package com.facebook.biddingkit.bidder;

public enum BidStatus {
    WIN(0),
    TIMEOUT(2),
    NO_BID(9),
    OUTBID(102),
    DID_NOT_PARTICIPATE(2003);

    private final int code;

    BidStatus(int code) {
        this.code = code;
    }

    public String getCodeText() {
        return Integer.toString(code);
    }
}
