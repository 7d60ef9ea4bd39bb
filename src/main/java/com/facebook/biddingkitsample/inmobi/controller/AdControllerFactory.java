/*
 * Maps the numeric ad type to an InMobi controller: banner for 0, interstitial for 1 and rewarded
 * video for 4.
 */
package com.facebook.biddingkitsample.inmobi.controller;

import android.content.Context;

import com.facebook.biddingkitsample.adcore.AdController;
import com.jh.config.BidConfig;

public abstract class AdControllerFactory {
    public static AdControllerFactory create() {
        return new AdControllerFactory() {
            @Override
            public AdController createController(int adType, BidConfig adapterConfig, Context ctx) {
                // 0: banner, 1: interstitial, 4: rewarded video
                switch (adType) {
                    case 0:
                        return new InmobiBannerAdController(ctx, adapterConfig);
                    case 1:
                        return new InmobiInterstitialAdController(ctx, adapterConfig);
                    case 4:
                        return new InmobiVideoAdController(ctx, adapterConfig);
                    default:
                        // Any other type throws IllegalStateException. InmobiAdapter.initBidding
                        // does not catch it, so the exception propagates to its caller.
                        throw new IllegalStateException("Ad Format not matched by Facebook controller");
                }
            }
        };
    }
    abstract public AdController createController(int adType, BidConfig adapterConfig, Context ctx);
}
