/*
 * Stand-in for the Mintegral interstitial video (com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler):
 * loads from a bid token and shows once, answering on the main looper.
 */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.StandInFill;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * Plays no video, unlike the Mintegral handler: a load fills when StandInFill.price is set and the
 * token is non-empty, and a show fires show, complete and close at once.
 */
public class MBBidInterstitialVideoHandler {
    private final MBridgeIds ids;
    private NewInterstitialListener listener;
    private boolean ready;

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isBidReady() {
        return ready;
    }

    public void loadFromBid(String token) {
        boolean filled = StandInFill.price != null && !TextUtils.isEmpty(token);
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = filled;
            if (listener == null) {
                return;
            }
            if (filled) {
                listener.onLoadCampaignSuccess(ids);
                listener.onResourceLoadSuccess(ids);
            } else {
                listener.onResourceLoadFail(ids, "no fill");
            }
        });
    }

    public void showFromBid() {
        boolean shown = ready;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (!shown) {
                listener.onShowFail(ids, "no ad ready");
                return;
            }
            listener.onAdShow(ids);
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo());
        });
    }
}
