/*
 * Sets the contract of a waterfall rewarded video adapter. Subclasses implement request, show,
 * timeout, the loaded check and cache clearing, and report events through the notify methods, each
 * of which makes exactly one listener call. Start, completion and reward are separate
 * notifications, so a subclass decides which ones to send. finish ends a request through
 * onFinishClearCache.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.b.AdRewardedConfig;
import com.jh.config.AdPlatConfig;
import com.jh.d.AdRewardedListener;

/**
 * Base of the waterfall rewarded video adapters: the adapter requests and shows the ad of one platform, and the
 * base passes what happens on to the listener it was given.
 */
public abstract class BaseRewardedVideoAdapter {
    protected Context ctx;
    protected AdRewardedConfig adzConfig;
    protected AdPlatConfig adPlatConfig;
    /**
     * Must not be null: the notify methods call it directly, and it is fixed for the life of the
     * adapter.
     */
    private final AdRewardedListener listener;

    public BaseRewardedVideoAdapter(Context ctx, AdRewardedConfig config, AdPlatConfig adPlatConfig, AdRewardedListener listener) {
        this.ctx = ctx;
        this.adzConfig = config;
        this.adPlatConfig = adPlatConfig;
        this.listener = listener;
    }

    /** Starts a request; false when it cannot be made now. */
    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract void requestTimeOut();

    public abstract boolean isLoaded();

    /** Clears the adapter's per-request state once a request is over. */
    public abstract void onFinishClearCache();

    public void onResume() {
    }

    public void onPause() {
    }

    /** Ends the current request. */
    public void finish() {
        onFinishClearCache();
    }

    /**
     * Load success maps to onVideoAdLoaded; a failure passes its message to onVideoAdFailedToLoad.
     */
    public void notifyRequestAdSuccess() {
        listener.onVideoAdLoaded();
    }

    public void notifyRequestAdFail(String msg) {
        listener.onVideoAdFailedToLoad(msg);
    }

    /**
     * Unlike the interstitial base there is no show-success notification; only show errors, start,
     * completion and reward are reported.
     */
    public void notifyShowAdError(int code, String msg) {
        listener.onVideoAdShowError(code, msg);
    }

    public void notifyClickAd() {
        listener.onVideoAdClick();
    }

    public void notifyVideoStarted() {
        listener.onVideoStarted();
    }

    public void notifyVideoCompleted() {
        listener.onVideoCompleted();
    }

    /**
     * rewardAmount is passed through as a string and is never parsed here.
     */
    public void notifyVideoRewarded(String rewardAmount) {
        listener.onVideoRewarded(rewardAmount);
    }

    public void notifyCloseVideoAd() {
        listener.onVideoAdClosed();
    }
}
