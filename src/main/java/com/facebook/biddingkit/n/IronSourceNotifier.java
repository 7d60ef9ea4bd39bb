/*
 * Sends one win or loss notice per auction to the URLs carried by the IronSource bid. It fills the
 * price and loss-reason macros and fetches the URL with a short timeout.
 */
package com.facebook.biddingkit.n;

import android.text.TextUtils;

import com.facebook.biddingkit.http.client.HttpResponse;
import com.facebook.biddingkit.request.RequestUtils;

/**
 * Notify IronSource about wins and losses
 */
class IronSourceNotifier implements com.facebook.biddingkit.bidder.AdListenerRegistry {
    /**
     * Null until setBid runs, and stays null when the request got no bid; notifyWinner then
     * returns at once.
     */
    private IronSourceBid bid;

    void setBid(IronSourceBid bid) {
        this.bid = bid;
    }

    /**
     * The nurl when the winner holds this bid, else the lurl; the price macro is the price paid (in
     * dollars), the loss macro the outbid code.
     */
    @Override
    public void notifyWinner(String auctionId, com.facebook.biddingkit.w.WaterfallEntry winner) {
        if (bid == null || winner == null) return;
        // Uses identity comparison, so only this very bid object counts as a win. Prices are
        // divided by 100 to undo the scaling, e.g. a stored 150 is reported as 1.5.
        String url = winner.getBid() == bid
                ? bid.winUrl.replace("${AUCTION_PRICE}", Double.toString(bid.getPrice() / 100.0))
                : bid.lossUrl.replace("${AUCTION_LOSS}", com.facebook.biddingkit.bidder.BidStatus.OUTBID.getCodeText())
                        .replace("${AUCTION_PRICE}", Double.toString(winner.getPrice() / 100.0));
        // An answer without a nurl or lurl gives an empty URL, so nothing is fetched.
        if (TextUtils.isEmpty(url)) return;
        // Waits up to 2000 ms; a null response is only logged, as "null".
        HttpResponse response = RequestUtils.fetchRequest(url, 2000);
        com.facebook.biddingkit.o.BidLogger.debug("IronSourceNotifier", "IronSource notified with http status "
                + (response == null ? "null" : String.valueOf(response.getStatusCode())));
    }

    /**
     * Notifications that carry the whole bid collection are ignored.
     */
    @Override
    public void notifyWaterfall(String auctionId, com.facebook.biddingkit.w.BidCollection bids) {
    }
}
