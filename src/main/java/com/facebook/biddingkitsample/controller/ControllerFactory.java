/*
 * Maps a bid format to its ad controller: banner, interstitial or rewarded video. Each call to
 * create returns a new anonymous factory with no state.
 */
package com.facebook.biddingkitsample.controller;

import android.content.Context;

import com.facebook.biddingkit.j.FacebookAdFormat;
import com.facebook.biddingkitsample.adcore.AdController;

public abstract class ControllerFactory {
	public abstract AdController createController(FacebookAdFormat adFormat, Context context);

	public static ControllerFactory create() {
		return new ControllerFactory() {
			@Override
			public AdController createController(FacebookAdFormat adFormat, Context context) {
				switch (adFormat) {
					case BANNER_HEIGHT_50:
						return new BannerController(context);
					case INTERSTITIAL:
						return new InterstitialController(context);
					case REWARDED_VIDEO:
						return new RewardedVideoController(context);
				}
				// Reached for any other format constant, so FacebookAdapter must only pass the
				// three formats handled above.
				throw new IllegalStateException(
						"Ad Format not matched by Facebook controller");
			}
		};
	}
}
