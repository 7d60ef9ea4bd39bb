/*
 * Stand-in for the Amazon publisher SDK's banner view. Fetching with the bid info of a filled bid loads it (an
 * empty bid info fails), answering on the main looper; the impression fires once the loaded view is attached to a
 * window, and a click on the view is reported as clicked and opened.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class DTBAdView extends FrameLayout {
    private final DTBAdBannerListener listener;
    private boolean loaded;
    private boolean impressionFired;

    public DTBAdView(Context context, DTBAdBannerListener listener) {
        super(context);
        this.listener = listener;
    }

    public void fetchAd(String bidInfo) {
        loaded = false;
        impressionFired = false;
        final boolean fill = !TextUtils.isEmpty(bidInfo);
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = fill;
            if (fill) {
                listener.onAdLoaded(this);
                fireImpressionIfShown();
            } else {
                listener.onAdFailed(this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        fireImpressionIfShown();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (loaded) {
            listener.onAdClicked(this);
            listener.onAdOpen(this);
        }
        return true;
    }

    private void fireImpressionIfShown() {
        if (loaded && !impressionFired && isAttachedToWindow()) {
            impressionFired = true;
            new Handler(Looper.getMainLooper()).post(() -> listener.onImpressionFired(this));
        }
    }
}
