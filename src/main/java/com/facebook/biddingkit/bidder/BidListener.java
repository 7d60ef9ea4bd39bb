/*
 * Callback pair that reports a remote bid response or a failure message.
 */
package com.facebook.biddingkit.bidder;

import com.facebook.biddingkit.remote.RemoteBidResponse;

public interface BidListener {

    void onBidSuccess(RemoteBidResponse bidResponse);

    void onBidFailure(String message);
}
