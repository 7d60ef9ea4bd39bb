/*
 * Sends a single win or loss notice to AppLovin for one auction. ApplovinBidder creates it before
 * the bid request, stores the bid through setBid and calls notifyWinner once there is a winner.
 * buildNotifyUrl picks and fills the URL, which is then fetched with a 2000 ms timeout.
 */
package com.facebook.biddingkit.c;

import android.text.TextUtils;

import com.facebook.biddingkit.http.client.HttpResponse;
import com.facebook.biddingkit.request.RequestUtils;

/**
 * Notify AppLovin about wins and losses
 */
class ApplovinNotifier implements com.facebook.biddingkit.bidder.AdListenerRegistry {

  /**
   * Null until setBid. It stays null when the request brought no response or no body.
   */
  private ApplovinBid bid;
  private final int timeoutMs;

  ApplovinNotifier() {
      // A fixed value, handed to the HTTP call with every notification URL.
      timeoutMs = 2000;
  }

  protected void setBid(ApplovinBid bid) {
      this.bid = bid;
  }

  @Override
  public void notifyWinner(
          String impressionId, com.facebook.biddingkit.w.WaterfallEntry winningBid) {
    String url = buildNotifyUrl(winningBid);
    // An empty URL means no bid was stored, so no request is sent.
    if (TextUtils.isEmpty(url)) return;

    // The response is only logged. A null response shows as "null" and nothing is retried.
    HttpResponse response = RequestUtils.fetchRequest(url, getTimeoutMs());
    com.facebook.biddingkit.o.BidLogger.debug("ApplovinNotifier", "Applovin notified with http status " + (response == null ? "null" : String.valueOf(response.getStatusCode())));
  }


  /**
   * Notifications that carry the whole bid collection are ignored.
   */
  @Override
  public void notifyWaterfall(
          String impressionId, com.facebook.biddingkit.w.BidCollection bids) {

  }

  /**
   * @param winningBid
   * @return url with macros substituted
   */
  protected String buildNotifyUrl(com.facebook.biddingkit.w.WaterfallEntry winningBid) {

      // No stored bid, or no winner to compare it with, means there is nothing to notify.
      if (bid == null || winningBid == null) return "";

      // On a loss, the winning price is divided by 100, undoing the scaling in ApplovinBid. For
      // example, a winner at 150 fills in "1.5".
      String url;

      // A win is when the winning entry holds this notifier's bid. The nurl is then sent with the
      // price macro blanked.
      if (winningBid != null && winningBid.getBid() == bid) {
          url = bid.getWinUrl();
          url = url.replace("${AUCTION_PRICE}", "");
          return url;

      } else {
          // on loss, fill in the loss reason and the winning price
          url =  bid.getLossUrl()
                  .replace("${AUCTION_LOSS}", com.facebook.biddingkit.bidder.BidStatus.OUTBID.getCodeText())
                  .replace("${AUCTION_PRICE}", Double.toString(winningBid.getPrice() / 100.0));
      }

      return url;
  }

  private int getTimeoutMs() {
      return this.timeoutMs;
  }
}
