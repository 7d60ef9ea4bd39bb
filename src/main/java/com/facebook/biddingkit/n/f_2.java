package com.facebook.biddingkit.n;

import android.text.TextUtils;

import com.facebook.biddingkit.http.client.HttpResponse;
import com.facebook.biddingkit.request.RequestUtils;

/**
 * Notify IronSource about wins and losses
 */
class f_2 implements com.facebook.biddingkit.bidder.AdListenerRegistry {
    private b_2 a;

    void a(b_2 bid) {
        this.a = bid;
    }

    /**
     * The nurl when the winner holds this bid, else the lurl; the price macro is the price paid (in
     * dollars), the loss macro the outbid code.
     */
    @Override
    public void notifyWinner(String auctionId, com.facebook.biddingkit.w.b_2 winner) {
        if (a == null || winner == null) return;
        String url = winner.a() == a
                ? a.g.replace("${AUCTION_PRICE}", Double.toString(a.getPrice() / 100.0))
                : a.h.replace("${AUCTION_LOSS}", com.facebook.biddingkit.bidder.BidStatus.OUTBID.getCodeText())
                        .replace("${AUCTION_PRICE}", Double.toString(winner.b() / 100.0));
        if (TextUtils.isEmpty(url)) return;
        HttpResponse response = RequestUtils.fetchRequest(url, 2000);
        com.facebook.biddingkit.o.b_2.a("IronSourceNotifier", "IronSource notified with http status "
                + (response == null ? "null" : String.valueOf(response.getStatusCode())));
    }

    /**
     * Notifications that carry the whole bid collection are ignored.
     */
    @Override
    public void notifyWaterfall(String auctionId, com.facebook.biddingkit.w.a_2 bids) {
    }
}
