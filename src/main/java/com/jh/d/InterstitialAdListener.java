/*
 * Declares the same five callbacks as BannerAdListener, for interstitial ads.
 */
package com.jh.d;

public interface InterstitialAdListener {
    void onShowAd();

    void onReceiveAdFailed(String msg);

    void onReceiveAdSuccess();

    void onCloseAd();

    void onClickAd();
}
