/*
 * Sets the contract of a waterfall interstitial adapter. Subclasses implement request, show,
 * timeout, the loaded check and cache clearing, and report what happens through the notify
 * methods, each of which makes exactly one listener call. finish ends a request by calling the
 * subclass's onFinishClearCache.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.b.AdInterstitialConfig;
import com.jh.config.AdPlatConfig;
import com.jh.d.AdInterstitialListener;

/**
 * Base of the waterfall interstitial adapters: the adapter requests and shows the ad of one platform, and the
 * base passes what happens on to the listener it was given.
 */
public abstract class BaseInterstitialAdapter {
    protected Context ctx;
    protected AdInterstitialConfig adzConfig;
    protected AdPlatConfig adPlatConfig;
    /**
     * Must not be null: every notify method calls it directly, and it cannot be replaced after
     * construction.
     */
    private final AdInterstitialListener listener;

    public BaseInterstitialAdapter(Context ctx, AdInterstitialConfig config, AdPlatConfig adPlatConfig, AdInterstitialListener listener) {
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
     * Success maps to onReceiveAdSuccess; a failure passes its message unchanged to
     * onReceiveAdFailed.
     */
    public void notifyRequestAdSuccess() {
        listener.onReceiveAdSuccess();
    }

    public void notifyRequestAdFail(String msg) {
        listener.onReceiveAdFailed(msg);
    }

    public void notifyShowAd() {
        listener.onShowAd();
    }

    /**
     * The code and message reach onShowAdError unchanged, without any translation.
     */
    public void notifyShowAdError(int code, String msg) {
        listener.onShowAdError(code, msg);
    }

    public void notifyClickAd() {
        listener.onClickAd();
    }

    /**
     * Closing is the last event of a shown ad, and the base adds nothing to it.
     */
    public void notifyCloseAd() {
        listener.onCloseAd();
    }
}
