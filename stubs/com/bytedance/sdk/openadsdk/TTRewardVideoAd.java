/*
 * Stand-in for the Pangle rewarded video ad (com.bytedance.sdk.openadsdk.TTRewardVideoAd): shows once, answering on
 * the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import java.util.Map;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int amount, String name, int code, String message);

        void onSkippedVideo();
    }

    private final Map<String, Object> mediaExtraInfo;
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd(Map<String, Object> mediaExtraInfo) {
        this.mediaExtraInfo = mediaExtraInfo;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void win(Double auctionPrice) {
        TTAdNative.record("win", mediaExtraInfo, auctionPrice);
    }

    /**
     * Reason and winner are dropped, as in the other Pangle ads.
     */
    public void loss(Double auctionPrice, String reason, String winner) {
        TTAdNative.record("loss", mediaExtraInfo, auctionPrice);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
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
            // Always verified, amount 1, empty name, unlike Pangle, which reports the configured
            // reward.
            listener.onRewardVerify(true, 1, "", 0, "");
            listener.onAdClose();
        });
    }
}
