/*
 * Maps an ad format to a new controller: banner, interstitial or rewarded video, each given the
 * same context and bid config. create returns a stateless anonymous subclass, so any factory it
 * returns behaves the same.
 */
package com.facebook.biddingkitsample.vungle.controller;

import android.content.Context;

import com.facebook.biddingkit.j.VungleAdFormat;
import com.facebook.biddingkitsample.adcore.AdController;
import com.jh.config.BidConfig;

public abstract class AdControllerFactory {
    public static AdControllerFactory create() {
        return new AdControllerFactory() {
            @Override
            public AdController createController(VungleAdFormat adFormat, BidConfig bidConfig, Context context) {
                switch (adFormat) {
                    case BANNER:
                        return new BannerAdController(context, bidConfig);
                    case INTERSTITIAL:
                        return new InterstitialAdController(context, bidConfig);
                    case REWARDED_VIDEO:
                        return new RewardedVideoAdController(context, bidConfig);
                }
                // Reached only by a format outside the three cases; a null format fails earlier,
                // at the switch.
                throw new IllegalStateException("Ad Format not matched by Facebook controller");
            }
        };
    }

    public abstract AdController createController(VungleAdFormat adFormat, BidConfig bidConfig, Context context);
}
