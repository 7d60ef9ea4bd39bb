/*
 * Stand-in for the Mintegral banner view (com.mbridge.msdk.out.MBBannerView): loads from a bid token on the main
 * looper, logs its impression once it is attached to a window, and reports a click on it.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.mbridge.msdk.StandInFill;

public class MBBannerView extends FrameLayout {
    private MBridgeIds ids;
    private BannerAdListener listener;
    private boolean loaded;
    private boolean impressed;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    /**
     * Ignored in this stub, which never draws a close button; in the Mintegral SDK this decides
     * whether the banner shows one.
     */
    public void setAllowShowCloseBtn(boolean allow) {
    }

    /**
     * Ignored in this stub, so a banner never reloads by itself, unlike the Mintegral SDK, which
     * refreshes the banner at this interval.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String token) {
        boolean filled = StandInFill.price != null && !TextUtils.isEmpty(token);
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = filled;
            impressed = false;
            if (listener == null) {
                return;
            }
            if (filled) {
                listener.onLoadSuccessed(ids);
                if (isAttachedToWindow()) {
                    logImpression();
                }
            } else {
                listener.onLoadFailed(ids, "no fill");
            }
        });
    }

    public void release() {
        listener = null;
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpression();
    }

    @Override
    public boolean performClick() {
        if (loaded && listener != null) {
            listener.onClick(ids);
        }
        return super.performClick();
    }

    private void logImpression() {
        if (loaded && !impressed && listener != null) {
            impressed = true;
            listener.onLogImpression(ids);
        }
    }
}
