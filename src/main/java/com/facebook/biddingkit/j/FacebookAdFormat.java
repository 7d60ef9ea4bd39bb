/*
 * Plain list of Audience Network formats, with no sizes or codes attached.
 */
package com.facebook.biddingkit.j;

/**
 * Facebook Audience Network ad format.
 */
public enum FacebookAdFormat {
    BANNER_HEIGHT_50,
    INTERSTITIAL,
    REWARDED_VIDEO
}
