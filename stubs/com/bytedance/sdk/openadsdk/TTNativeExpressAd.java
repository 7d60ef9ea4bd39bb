/*
 * Stand-in for the Pangle banner ad (com.bytedance.sdk.openadsdk.TTNativeExpressAd): render makes its view on the main
 * looper; the view reports the show once it is attached to a window, and a click on it.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private static final int TYPE_BANNER = 1;

    private final Context context;
    private final Map<String, Object> mediaExtraInfo;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;
    private boolean destroyed;

    TTNativeExpressAd(Context context, Map<String, Object> mediaExtraInfo, float width, float height) {
        this.context = context;
        this.mediaExtraInfo = mediaExtraInfo;
        this.width = width;
        this.height = height;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void win(Double auctionPrice) {
        TTAdNative.record("win", mediaExtraInfo, auctionPrice);
    }

    /**
     * Reason and winner are dropped; the call is only recorded in TTAdNative.bidResults.
     */
    public void loss(Double auctionPrice, String reason, String winner) {
        TTAdNative.record("loss", mediaExtraInfo, auctionPrice);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        TTAdNative.post(() -> {
            if (listener == null) {
                return;
            }
            if (destroyed) {
                listener.onRenderFail(null, "ad destroyed", -1);
                return;
            }
            // The view holds no creative, unlike Pangle's rendered ad; it reports the requested
            // size as rendered.
            AdView view = new AdView(context);
            listener.onRenderSuccess(view, width, height);
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private class AdView extends FrameLayout {
        AdView(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (listener != null) {
                listener.onAdShow(this, TYPE_BANNER);
            }
        }

        @Override
        public boolean performClick() {
            if (listener != null) {
                listener.onAdClicked(this, TYPE_BANNER);
            }
            return super.performClick();
        }
    }
}
