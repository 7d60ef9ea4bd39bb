/*
 * Holds the result of one remote bid round: the first bid's raw JSON, the parsed bids in response
 * order, and the milliseconds the request took.
 */
package com.facebook.biddingkit.remote;

import java.util.List;

public class RemoteBidResponse {
    private final String rawBid;
    private final List<RemoteBid> bids;
    private final long elapsedMillis;

    public RemoteBidResponse(String rawBid, List<RemoteBid> bids,
            long elapsedMillis) {
        this.rawBid = rawBid;
        this.bids = bids;
        this.elapsedMillis = elapsedMillis;
    }

    public List<RemoteBid> getBids() {
        return bids;
    }

    public long getElapsedMillis() {
        return elapsedMillis;
    }
}
