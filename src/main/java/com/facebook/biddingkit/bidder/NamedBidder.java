/*
 * Bidder extension that adds no members beyond getName.
 */
package com.facebook.biddingkit.bidder;

public interface NamedBidder extends Bidder {

}
