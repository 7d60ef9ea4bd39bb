/*
 * Maps a zone type to a new MAX controller: 0 builds a banner controller, 1 an interstitial
 * controller, and 4 an AppLovinRewardedAdController. Any other value throws IllegalStateException.
 * Each controller receives the same bidConfig and adPlatConfig objects, so a controller's writes
 * to platId are visible to the adapter that owns them.
 */
package com.facebook.biddingkitsample.max.controller;

import android.content.Context;

import com.facebook.biddingkitsample.adcore.AdController;
import com.jh.config.AdPlatConfig;
import com.jh.config.BidConfig;

public abstract class MaxControllerFactory {

    public abstract AdController createController(int adzType, BidConfig bidConfig, AdPlatConfig adPlatConfig , Context context);

    public static MaxControllerFactory create() {
        return new MaxControllerFactory() {
            @Override
            public AdController createController(int adzType, BidConfig bidConfig, AdPlatConfig adPlatConfig , Context context) {
                switch (adzType) {
                    case 0:
                        return new MaxBannerController(context, bidConfig, adPlatConfig);
                    case 1:
                        return new MaxInterstitialController(context, bidConfig, adPlatConfig);
                    case 4:
                        return new AppLovinRewardedAdController(context, bidConfig, adPlatConfig);
                    default:
                        // Raised to MaxAdapter.initialize, which does not catch it.
                        throw new IllegalStateException("Ad Format not matched by Facebook controller");
                }
            }
        };
    }
}
