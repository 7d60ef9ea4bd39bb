/*
 * Stand-in for the InMobi SDK's banner view. Preload fetches on the main looper, with com.inmobi.sdk.StandInFill's
 * bid or failed when none is set; load then makes the fetched ad ready (or fails without one); a click on the
 * loaded view is reported as an ad click. The stand-in never refreshes or animates.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.StandInFill;

import java.util.HashMap;

public class InMobiBanner extends FrameLayout {
    private BannerAdEventListener listener;
    private AdMetaInfo fetched;
    private boolean loaded;

    /**
     * The placement id is ignored in this stub, unlike the InMobi SDK, which fetches for that
     * placement.
     */
    public InMobiBanner(Context context, long placementId) {
        super(context);
    }

    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void setAnimationType(AnimationType animationType) {
    }

    /**
     * This stub takes the width and height as pixels for the view's minimum size, unlike the
     * InMobi SDK, which takes them in dp.
     */
    public void setBannerSize(int widthPx, int heightPx) {
        setMinimumWidth(widthPx);
        setMinimumHeight(heightPx);
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public PreloadManager getPreloadManager() {
        return new PreloadManager() {
            @Override
            public void preload() {
                fetched = null;
                loaded = false;
                final Double bid = StandInFill.bid;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (listener == null) {
                        return;
                    }
                    if (bid == null) {
                        listener.onAdFetchFailed(InMobiBanner.this, new InMobiAdRequestStatus("No fill"));
                    } else {
                        fetched = new AdMetaInfo(bid);
                        listener.onAdFetchSuccessful(InMobiBanner.this, fetched);
                    }
                });
            }

            @Override
            public void load() {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (listener == null) {
                        return;
                    }
                    if (fetched == null) {
                        listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus("No ad fetched"));
                    } else {
                        loaded = true;
                        listener.onAdLoadSucceeded(InMobiBanner.this, fetched);
                    }
                });
            }
        };
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (loaded && listener != null) {
            listener.onAdClicked(this, new HashMap<>());
        }
        return true;
    }

    public void destroy() {
        listener = null;
        fetched = null;
        loaded = false;
    }

    public enum AnimationType {
        ANIMATION_OFF
    }
}
