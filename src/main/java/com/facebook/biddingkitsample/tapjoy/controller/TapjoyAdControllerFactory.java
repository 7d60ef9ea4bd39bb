/*
 * Maps a Tapjoy ad format to a controller through an anonymous factory returned by create, and
 * each createController call builds a fresh controller instance.
 */
package com.facebook.biddingkitsample.tapjoy.controller;

import android.content.Context;

import com.facebook.biddingkit.j.TapjoyAdFormat;
import com.facebook.biddingkitsample.adcore.AdController;

/**
 * Factory for Tapjoy ad controllers.
 */
public abstract class TapjoyAdControllerFactory {
    public abstract AdController createController(TapjoyAdFormat adFormat, Context context);

    public static TapjoyAdControllerFactory create() {
        return new TapjoyAdControllerFactory() {
            @Override
            public AdController createController(TapjoyAdFormat adFormat, Context context) {

                // Supports only interstitial and rewarded video. Any other format throws
                // IllegalStateException, and a null format throws NullPointerException from the
                // switch.
                switch (adFormat) {
                    case INTERSTITIAL:
                        return new TapjoyInterstitialAdController();
                    case REWARDED_VIDEO:
                        return new TapjoyRewardedVideoAdController();

                    default:
                        throw new IllegalStateException("Ad Format not matched by Tapjoy controller");
                }
            }
        };
    }
}
