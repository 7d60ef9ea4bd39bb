/*
 * Receives the calls of BaseRewardedVideoAdapter's notify methods. Video start, completion and
 * reward come as separate callbacks, so a listener may get any of them.
 */
package com.jh.d;

/**
 * Hears what a waterfall rewarded video adapter reports.
 */
public interface AdRewardedListener {
    void onVideoAdLoaded();

    void onVideoAdFailedToLoad(String error);

    void onVideoAdShowError(int code, String msg);

    void onVideoAdClick();

    void onVideoAdClosed();

    void onVideoStarted();

    void onVideoCompleted();

    void onVideoRewarded(String rewardAmount);
}
