/*
 * Stand-in for the Pangle full-screen video ad (com.bytedance.sdk.openadsdk.TTFullScreenVideoAd): shows once,
 * answering on the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import java.util.Map;

public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final Map<String, Object> mediaExtraInfo;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    TTFullScreenVideoAd(Map<String, Object> mediaExtraInfo) {
        this.mediaExtraInfo = mediaExtraInfo;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void win(Double auctionPrice) {
        TTAdNative.record("win", mediaExtraInfo, auctionPrice);
    }

    /**
     * Unlike Pangle, nothing is reported out: reason and winner are dropped and the call is only
     * recorded in TTAdNative.bidResults.
     */
    public void loss(Double auctionPrice, String reason, String winner) {
        TTAdNative.record("loss", mediaExtraInfo, auctionPrice);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        TTAdNative.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onAdClose();
        });
    }
}
