/*
 * Stand-in for AppLovin MAX's rewarded ad. A load answers on the main looper: with com.applovin.sdk.StandInFill's
 * revenue and network, or failed when no revenue is set; a show of the loaded ad runs it through: displayed,
 * video started, video completed, rewarded, hidden.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.StandInFill;

public class MaxRewardedAd {
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd loadedAd;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Unlike AppLovin MAX, which keeps one instance per ad unit id, each call gives a new
     * instance, and the activity is ignored.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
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
     * Unlike AppLovin MAX, nothing is shown: the video always counts as completed and rewarded.
     */
    public void showAd() {
        final MaxRewardedAdListener shown = listener;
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
            shown.onRewardedVideoStarted(ad);
            shown.onRewardedVideoCompleted(ad);
            shown.onUserRewarded(ad, new MaxReward());
            shown.onAdHidden(ad);
        });
    }

    public void destroy() {
        listener = null;
        loadedAd = null;
    }
}
