package com.facebook.biddingkit.c;

import android.text.TextUtils;

import com.facebook.biddingkit.http.client.HttpResponse;
import com.facebook.biddingkit.request.RequestUtils;

/**
 * Notify AppLovin about wins and losses
 */
class f_2 implements com.facebook.biddingkit.bidder.AdListenerRegistry {

  private b_2 a;
  private final int b;

  f_2() {
      // A fixed value, handed to the HTTP call with every notification URL.
      b = 2000;
  }

  protected void a(b_2 bid) {
      this.a = bid;
  }

  @Override
  public void notifyWinner(
          String impressionId, com.facebook.biddingkit.w.b_2 winningBid) {
    String url = a(winningBid);
    // An empty URL means no bid was stored, so no request is sent.
    if (TextUtils.isEmpty(url)) return;

    HttpResponse response = RequestUtils.fetchRequest(url, a());
    com.facebook.biddingkit.o.b_2.a("ApplovinNotifier", "Applovin notified with http status " + (response == null ? "null" : String.valueOf(response.getStatusCode())));
  }


  /**
   * Notifications that carry the whole bid collection are ignored.
   */
  @Override
  public void notifyWaterfall(
          String impressionId, com.facebook.biddingkit.w.a_2 bids) {

  }

  /**
   * @param winningBid
   * @return url with macros substituted
   */
  protected String a(com.facebook.biddingkit.w.b_2 winningBid) {

      // No stored bid, or no winner to compare it with, means there is nothing to notify.
      if (a == null || winningBid == null) return "";

      String url;

      // A win is when the winning entry holds this notifier's bid. The nurl is then sent with the
      // price macro blanked.
      if (winningBid != null && winningBid.a() == a) {
          url = a.b();
          url = url.replace("${AUCTION_PRICE}", "");
          return url;

      } else {
          // on loss, fill in the loss reason and the winning price
          url =  a.a()
                  .replace("${AUCTION_LOSS}", com.facebook.biddingkit.bidder.BidStatus.OUTBID.getCodeText())
                  .replace("${AUCTION_PRICE}", Double.toString(winningBid.b() / 100.0));
      }

      return url;
  }

  private int a() {
      return this.b;
  }
}
