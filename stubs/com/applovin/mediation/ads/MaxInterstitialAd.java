/*
 * Stand-in for AppLovin MAX's interstitial. A load answers on the main looper: with com.applovin.sdk.StandInFill's
 * revenue and network, or failed when no revenue is set; a show of the loaded ad runs it through: displayed,
 * hidden.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.StandInFill;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd loadedAd;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final Double revenue = StandInFill.revenue;
        final String network = StandInFill.network;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (revenue == null) {
                loadedAd = null;
                listener.onAdLoadFailed(adUnitId, new MaxError("No fill"));
            } else {
                loadedAd = new MaxAd(revenue, network);
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    /**
     * Unlike AppLovin MAX, nothing is put on screen and no click is ever reported; only the
     * display and hide callbacks run.
     */
    public void showAd() {
        final MaxAdListener shown = listener;
        final MaxAd ad = loadedAd;
        loadedAd = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shown == null) {
                return;
            }
            if (ad == null) {
                shown.onAdDisplayFailed(null, new MaxError("No ad ready to show"));
                return;
            }
            shown.onAdDisplayed(ad);
            shown.onAdHidden(ad);
        });
    }

    public void destroy() {
        listener = null;
        loadedAd = null;
    }
}
