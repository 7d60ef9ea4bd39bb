/*
 * Maps an IronSource ad format to a newly built controller: interstitial and rewarded video each
 * get their own class, and any other format throws IllegalStateException. create returns a fresh
 * anonymous factory with no state on each call.
 */
package com.facebook.biddingkitsample.ironsource.controller;

import android.content.Context;

import com.facebook.biddingkit.j.IronSourceAdFormat;
import com.facebook.biddingkitsample.adcore.AdController;

public abstract class IronSourceControllerFactory {

    public abstract AdController createController(IronSourceAdFormat adFormat, Context context);

    public static IronSourceControllerFactory create() {
        return new IronSourceControllerFactory() {
            @Override
            public AdController createController(IronSourceAdFormat adFormat, Context context) {
                switch (adFormat) {
                    case INTERSTITIAL:
                        return new IronSourceInterstitialController();
                    case REWARDED_VIDEO:
                        return new IronSourceRewardedVideoController();
                    default:
                        // IronSourceAdapter.getAdFormat only yields INTERSTITIAL or
                        // REWARDED_VIDEO, so that caller never reaches this branch.
                        throw new IllegalStateException("Ad Format not matched by IronSource controller");
                }
            }
        };
    }
}
