/*
 * Receives exactly one call for each of BaseInterstitialAdapter's notify methods.
 */
package com.jh.d;

/**
 * Hears what a waterfall interstitial adapter reports.
 */
public interface AdInterstitialListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String msg);

    void onShowAd();

    void onShowAdError(int code, String msg);

    void onClickAd();

    void onCloseAd();
}
