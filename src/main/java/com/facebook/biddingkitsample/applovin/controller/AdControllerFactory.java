/*
 * Maps an AppLovin ad format to the controller that loads and shows it. create returns an
 * anonymous factory that supports interstitial and rewarded video only.
 */
package com.facebook.biddingkitsample.applovin.controller;

import android.content.Context;

import com.facebook.biddingkit.j.ApplovinAdFormat;
import com.facebook.biddingkitsample.adcore.AdController;

public abstract class AdControllerFactory {

    /**
     * 获取竞价工厂
     * */
    public static AdControllerFactory create() {
        return new AdControllerFactory() {
            @Override
            public AdController createController(ApplovinAdFormat adFormat, Context context) {
                switch (adFormat) {

                    case INTERSTITIAL:
                        return new InterstitialController(context);
                    case REWARDED_VIDEO:
                        return new RewardedVideoController(context);
                    // Any other format, for example BANNER or MREC, raises IllegalStateException
                    // instead of returning null.
                    default:
                        throw new IllegalStateException("Ad Format not matched by Applovin controller");
                }
            }
        };
    }

    public abstract AdController createController(ApplovinAdFormat adFormat, Context context);
}
