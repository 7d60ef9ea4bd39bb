/*
 * Stand-in for the AppLovin SDK's interstitial dialog: showing a loaded ad runs it through on the main looper:
 * displayed, hidden.
 */
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /**
     * Unlike the AppLovin SDK, nothing is shown and the click listener is never called.
     */
    public void showAndRender(AppLovinAd ad) {
        final AppLovinAdDisplayListener display = displayListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (display != null) {
                display.adDisplayed(ad);
                display.adHidden(ad);
            }
        });
    }
}
