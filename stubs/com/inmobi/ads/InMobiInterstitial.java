/*
 * Stand-in for the InMobi SDK's full-screen ad (interstitial or rewarded). Preload fetches on the main looper, with
 * com.inmobi.sdk.StandInFill's bid or failed when none is set; load then makes the fetched ad ready (or fails
 * without one); a show of the ready ad runs it through: displayed, rewards unlocked, dismissed.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.StandInFill;

import java.util.HashMap;

public class InMobiInterstitial {
    private final InterstitialAdEventListener listener;
    private AdMetaInfo fetched;
    private boolean ready;

    /**
     * The context and placement id are ignored in this stub, which makes no network request, while
     * the InMobi SDK sends the placement id with its ad requests.
     */
    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public PreloadManager getPreloadManager() {
        return new PreloadManager() {
            @Override
            public void preload() {
                fetched = null;
                ready = false;
                final Double bid = StandInFill.bid;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (bid == null) {
                        listener.onAdFetchFailed(InMobiInterstitial.this, new InMobiAdRequestStatus("No fill"));
                    } else {
                        fetched = new AdMetaInfo(bid);
                        listener.onAdFetchSuccessful(InMobiInterstitial.this, fetched);
                    }
                });
            }

            @Override
            public void load() {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (fetched == null) {
                        listener.onAdLoadFailed(InMobiInterstitial.this,
                                new InMobiAdRequestStatus("No ad fetched"));
                    } else {
                        ready = true;
                        listener.onAdLoadSucceeded(InMobiInterstitial.this, fetched);
                    }
                });
            }
        };
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdDisplayFailed(this));
            return;
        }
        ready = false;
        final AdMetaInfo info = fetched;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdDisplayed(this, info);
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
    }
}
