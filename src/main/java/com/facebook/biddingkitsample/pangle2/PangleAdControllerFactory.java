/*
 * Maps a numeric ad format to the matching Pangle ad controller: 0 gives a banner, 1 an
 * interstitial and 4 a rewarded video.
 */
package com.facebook.biddingkitsample.pangle2;

import android.content.Context;

import com.facebook.biddingkitsample.adcore.AdController;
import com.jh.config.BidConfig;

public abstract class PangleAdControllerFactory {

    public static PangleAdControllerFactory getFactory() {
        // Each call returns a new stateless anonymous factory, so any instance maps formats the
        // same way.
        return new PangleAdControllerFactory() {
            @Override
            public AdController createController(int adFormat, BidConfig bidConfig, Context context) {
                AdController adController;
                switch (adFormat) {
                    case 0:
                        adController = new PangleBannerAdController(context, bidConfig);
                        break;
                    case 1:
                        adController = new PangleInterstitialAdController(context, bidConfig);
                        break;
                    case 4:
                        adController = new PangleRewardedVideoAdController(context, bidConfig);
                        break;
                    default:
                        // Any other format, such as 2 or 3, throws, so callers must pass one of
                        // the three mapped values.
                        throw new IllegalStateException("Ad Format not matched by Facebook controller");
                }
                return adController;
            }
        };
    }

    public abstract AdController createController(int adFormat, BidConfig bidConfig, Context context);
}
