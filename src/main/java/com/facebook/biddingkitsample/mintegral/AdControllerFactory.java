/*
 * Maps a numeric ad format to the matching Mintegral controller through an anonymous factory that
 * create() returns.
 */
package com.facebook.biddingkitsample.mintegral;

import android.content.Context;

import com.facebook.biddingkitsample.adcore.AdController;
import com.jh.config.BidConfig;

public abstract class AdControllerFactory {
    /**
     * Each call returns a new, stateless factory object.
     */
    public static AdControllerFactory create() {
        return new AdControllerFactory() {
            @Override
            public AdController createController(int adType,
                                                 BidConfig config,
                                                 Context ctx) {
                // 0: banner, 1: interstitial, 4: rewarded video
                switch (adType) {
                    case 0:
                        return new MintegralBannerAdController(ctx, config);
                    case 1:
                        return new MintegralInterstitialAdController(ctx, config);
                    case 4:
                        return new MintegralRewardedVideoAdController(ctx, config);
                }

                // Any other adType, e.g. 2 or 3, ends in this exception rather than a null
                // controller.
                throw new IllegalStateException("Ad Format not matched by Facebook controller");
            }
        };
    }

    /**
     * Takes the format code, the bid config handed to the new controller, and the context it
     * keeps.
     */
    public abstract AdController createController(int adType,
                                                  BidConfig bidConfig,
                                                  Context context);
}
