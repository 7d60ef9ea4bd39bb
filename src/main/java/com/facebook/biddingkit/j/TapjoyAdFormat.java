/*
 * Plain list of the two Tapjoy formats, carrying no extra data.
 */
package com.facebook.biddingkit.j;

/**
 * Tapjoy ad format.
 */
public enum TapjoyAdFormat {
    INTERSTITIAL,
    REWARDED_VIDEO
}
