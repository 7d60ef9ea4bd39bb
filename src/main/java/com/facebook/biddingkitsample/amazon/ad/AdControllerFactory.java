/*
 * Maps a numeric ad type to an Amazon ad controller through the anonymous factory that create
 * returns. Type 0 gives a banner, 1 an interstitial and 4 a video controller, and each is built
 * from the same config and context.
 */
package com.facebook.biddingkitsample.amazon.ad;

import android.content.Context;

import com.facebook.biddingkitsample.adcore.AdController;
import com.jh.config.BidConfig;

public abstract class AdControllerFactory {
    public static AdControllerFactory create() {
        return new AdControllerFactory() {
            @Override
            public AdController createController(int adType, BidConfig bidConfig, Context ctx) {
                switch (adType) {
                    case 0:
                        return new AmazonBannerAdController(ctx, bidConfig);
                    case 1:
                        return new AmazonInterstitialAdController(ctx, bidConfig);
                    case 4:
                        return new AmazonVideoAdController(ctx, bidConfig);
                }
                // Any other type, such as 2 or 3, yields null, which callers must be ready for.
                return null;
            }
        };
    }

    public abstract AdController createController(int adType, BidConfig bidConfig, Context ctx);
}
