/*
 * Stand-in for the Audience Network SDK's banner AdView. A load answers on the main looper, filled or not as
 * StandInFill says; the impression is logged once the loaded view is attached to a window, and a click on the
 * view is reported as an ad click.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener listener;
    private boolean loaded;
    private boolean impressionLogged;

    /**
     * The placement id and bid payload are ignored in this stub, unlike the Audience Network SDK,
     * which loads for that placement.
     */
    public AdView(Context context, String placementId, String bidPayload) {
        super(context);
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        listener = config.listener;
        loaded = false;
        impressionLogged = false;
        final boolean fill = StandInFill.fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            loaded = fill;
            if (fill) {
                listener.onAdLoaded(this);
                logImpressionIfShown();
            } else {
                listener.onError(this, new AdError("No fill"));
            }
        });
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpressionIfShown();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (loaded && listener != null) {
            listener.onAdClicked(this);
        }
        return true;
    }

    private void logImpressionIfShown() {
        if (loaded && !impressionLogged && listener != null && isAttachedToWindow()) {
            impressionLogged = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onLoggingImpression(this);
                }
            });
        }
    }

    public static class AdViewLoadConfig {
        private final AdListener listener;

        private AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static class LoadConfigBuilder {
        private AdListener listener;

        public LoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        /** The stand-in serves no creative, so the bid markup is not read. */
        public LoadConfigBuilder withBid(String bid) {
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}
