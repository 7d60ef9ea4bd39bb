/*
 * Callbacks for when a banner ad is received, fails, shows, closes or is clicked.
 */
package com.jh.d;

public interface BannerAdListener {
    void onShowAd();

    void onReceiveAdFailed(String msg);

    void onReceiveAdSuccess();

    void onCloseAd();

    void onClickAd();
}
