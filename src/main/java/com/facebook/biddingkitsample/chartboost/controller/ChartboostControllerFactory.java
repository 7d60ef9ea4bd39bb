/*
 * Maps BidConfig.adzType to a Chartboost controller through an anonymous subclass returned by
 * create. Every createController call builds a new controller that holds the given context and bid
 * config.
 */
package com.facebook.biddingkitsample.chartboost.controller;

import android.content.Context;

import com.facebook.biddingkitsample.adcore.AdController;
import com.jh.config.BidConfig;

/**
 * Builds the Chartboost controller that matches the configured ad type.
 */
public abstract class ChartboostControllerFactory {
    public static ChartboostControllerFactory create() {
        return new ChartboostControllerFactory() {
            @Override
            public AdController createController(int adType, BidConfig bidConfig, Context ctx) {
                // 1: interstitial, 4: rewarded video
                switch (adType) {
                    case 1:
                        return new ChartboostInterstitialAdController(ctx, bidConfig);
                    case 4:
                        return new ChartboostRewardedVideoAdController(ctx, bidConfig);
                }
                // Every other type ends here, including 0, 2 and 3, so the caller gets an
                // exception and no controller.
                throw new IllegalStateException("Ad Format not matched by Chartboost controller");
            }
        };
    }

    public abstract AdController createController(int adType, BidConfig bidConfig, Context ctx);
}
