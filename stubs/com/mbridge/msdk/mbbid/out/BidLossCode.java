/*
 * Stand-in for the Mintegral loss reason (com.mbridge.msdk.mbbid.out.BidLossCode) sent with a loss notice.
 */
package com.mbridge.msdk.mbbid.out;

public class BidLossCode {
    private final String reason;

    private BidLossCode(String reason) {
        this.reason = reason;
    }

    public static BidLossCode bidPriceNotHighest() {
        return new BidLossCode("bidPriceNotHighest");
    }

    @Override
    public String toString() {
        return reason;
    }
}
