/*
 * Loads and shows a Tapjoy rewarded video for a won bid and forwards the SDK's placement callbacks
 * to an AdListener2. loadAd builds a placement from the bid's placement id, attaches the bid
 * payload's auction fields and requests content, after which onRequestSuccess or onRequestFailure
 * reports the outcome. showAd plays content only when it is ready and then drops the placement.
 * Reward, purchase and content-ready callbacks are logged but not passed on.
 */
package com.facebook.biddingkitsample.tapjoy.controller;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.j.Bid;
import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Controller for Tapjoy Rewarded video Ad.
 */
public class TapjoyRewardedVideoAdController extends AdController implements TJPlacementListener {
    private static String logTag = "DAU-Bidding-TJRVideoController";

    @Nullable
    private TJPlacement placement;

    private AdListener2 listener;

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    @SuppressLint("CatchGeneralException")
    public void loadAd(Bid bid) {
        Log.d(logTag, " loadAd");

        if (listener != null) {
            listener.onAdRequest();
        }

        // Each loadAd replaces any earlier placement, with this controller receiving its
        // callbacks.
        placement = Tapjoy.getPlacement(bid.getPlacementId(), this);
        placement.setMediationName("facebook");
        placement.setAdapterVersion("3.1.1");

        HashMap<String, String> auctionData = new HashMap<>();
        // Needs JSON with string fields id and ext_data. Neither is stored unless both parse, so a
        // payload lacking ext_data sends an empty map, and a parse failure is logged without
        // stopping the request.
        try {
            JSONObject jsonObject = new JSONObject(bid.getPayload());
            String bidId = jsonObject.getString("id");
            String extData = jsonObject.getString("ext_data");
            auctionData.put("id", bidId);
            auctionData.put("ext_data", extData);
        } catch (Exception e) {
            Log.e(logTag, "Failed to parse json", e);
        }


        placement.setAuctionData(auctionData);
        placement.requestContent();

    }

    @Override
    public void showAd() {
        Log.d(logTag, " showAd");

        // Shows only ready content and then clears the placement, so one load gives at most one
        // show. If the content is not ready the placement is kept for a later call.
        if (placement != null && placement.isContentReady()) {
            placement.showContent();
            placement = null;
        }
    }

    @Override
    public void bindView(ViewGroup viewGroup) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
        Log.d(logTag, " onPurchaseRequest");

    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
        Log.d(logTag, " onRewardRequest");
    }

    @Override
    public void onClick(TJPlacement tjPlacement) {
        //广告的被点击回调
        Log.d(logTag, " onClick");
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        //广告支持请求成功
        Log.d(logTag, " onRequestSuccess");

        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        //广告支持请求失败
        Log.d(logTag, " onRequestFailure");

        if (listener != null) {
            listener.onAdLoadFailed();
        }
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        //奖励视频广告已经准备好，可以显示了
        Log.d(logTag, " onContentReady");
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        //奖励视频广告显示成功
        Log.d(logTag, " onContentShow");
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        //奖励视频广告已被关闭
        Log.d(logTag, " onContentDismiss");

        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
