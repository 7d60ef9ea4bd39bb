/*
 * Stand-in for the Mintegral bid callbacks (com.mbridge.msdk.mbbid.out.BidListennning, spelled as the callers do).
 */
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String message);

    void onSuccessed(BidResponsed response);
}
