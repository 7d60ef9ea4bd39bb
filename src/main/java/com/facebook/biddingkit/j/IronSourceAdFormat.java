/*
 * IronSource formats; the payload builder sends the lower-cased constant name as the impression
 * format.
 */
package com.facebook.biddingkit.j;

/**
 * IronSource ad format.
 */
public enum IronSourceAdFormat {
    INTERSTITIAL,
    REWARDED_VIDEO
}
