/*
 * Rewarded video callbacks matching AdRewardedListener's, except that there is no
 * onVideoAdShowError.
 */
package com.jh.d;

public interface VideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdFailedToLoad(String error);

    void onVideoAdClick();

    void onVideoAdClosed();

    void onVideoStarted();

    void onVideoCompleted();

    void onVideoRewarded(String rewardAmount);
}
