package com.facebook.biddingkitsample.adcore;

/**
* Tokens collected callback
* */
public interface BidTokenListener {

    /**
     * Token collection is complete.
     *
     * @param adnToken    the ad network bid token
     * @param bidderToken the Facebook bidder token
     */
    void onBidTokenReady(String adnToken, String bidderToken);

}
