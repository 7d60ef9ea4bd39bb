/*
 * Stand-in for AppLovin MAX's banner view. A load answers on the main looper: with com.applovin.sdk.StandInFill's
 * revenue and network, or failed when no revenue is set; a click on the loaded view is reported as an ad click.
 * The stand-in never refreshes on its own.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.StandInFill;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAd loadedAd;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /** Refresh and layout hints: the stand-in neither refreshes nor resizes, so none changes anything. */
    public void setExtraParameter(String key, String value) {
    }

    public void stopAutoRefresh() {
    }

    /**
     * Unlike AppLovin MAX, no request is made: the answer comes from StandInFill as it stood at
     * this call.
     */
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

    @Override
    public boolean performClick() {
        super.performClick();
        if (loadedAd != null && listener != null) {
            listener.onAdClicked(loadedAd);
        }
        return true;
    }

    public void destroy() {
        listener = null;
        loadedAd = null;
    }
}
