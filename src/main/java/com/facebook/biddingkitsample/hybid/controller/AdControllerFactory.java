/*
 * Maps a numeric ad type to the HyBid controller that handles it: 0 and 3 give a banner
 * controller, 1 an interstitial, 4 a rewarded video, and any other value throws
 * IllegalStateException. getInstance returns a new anonymous factory on each call and holds no
 * state.
 */
package com.facebook.biddingkitsample.hybid.controller;

import android.content.Context;

import com.facebook.biddingkitsample.adcore.AdController;
import com.jh.config.BidConfig;

public abstract class AdControllerFactory {

    public static AdControllerFactory getInstance() {
        return new AdControllerFactory() {
            @Override
            public AdController createController(int adType, BidConfig bidConfig, Context context) {
                switch (adType) {
                    case 0:
                        return new HybidBannerAdController(context, bidConfig);
                    case 1:
                        return new HybidInterstitialAdController(context, bidConfig);
                    case 3:
                        return new HybidBannerAdController(context, bidConfig);
                    case 4:
                        return new HybidVideoAdController(context, bidConfig);
                    default:
                        throw new IllegalStateException("Ad Format not matched by Facebook controller");
                }
            }
        };
    }

    /**
     * Each call returns a fresh controller bound to the given context and config.
     */
    public abstract AdController createController(int adType, BidConfig bidConfig, Context context);
}
