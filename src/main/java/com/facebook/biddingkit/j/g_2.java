package com.facebook.biddingkit.j;

/**
 * IronSource ad format.
 */
public enum g_2 {
    INTERSTITIAL,
    REWARDED_VIDEO
}
