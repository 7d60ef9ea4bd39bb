package com.facebook.biddingkit.j;

/**
 * Tapjoy ad format.
 */
public enum h_2 {
    INTERSTITIAL,
    REWARDED_VIDEO
}
