package com.jh.b;

/**
 * The interstitial ad zone a waterfall adapter serves.
 */
public class AdInterstitialConfig {
}
