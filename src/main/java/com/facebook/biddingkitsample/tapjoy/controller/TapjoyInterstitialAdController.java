/*
 * Loads and shows a Tapjoy interstitial for a won bid and forwards the SDK's placement callbacks
 * to an AdListener2. loadAd creates a placement from the bid's placement id, attaches auction data
 * from the bid payload and requests content; onRequestSuccess or onRequestFailure then reports the
 * outcome. showAd plays the placement only once its content is ready and then drops it, so each
 * load permits one show.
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
 * Controller for Tapjoy Interstitial video Ad.
 */
public class TapjoyInterstitialAdController extends AdController implements TJPlacementListener {
    private static String logTag = "DAU-Bidding-TJInterstController";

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
        Log.d(logTag, "loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }

        // Each loadAd replaces any earlier placement, and this controller is registered to receive
        // its callbacks.
        placement = Tapjoy.getPlacement(bid.getPlacementId(), this);
        placement.setMediationName("facebook");
        placement.setAdapterVersion("3.1.1");

        HashMap<String, String> auctionData = new HashMap<>();
        // The payload must be JSON with string fields id and ext_data. Both are put only after
        // both are read, so if either is missing the map stays empty and the request is still
        // sent.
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
        Log.d(logTag, "showAd ");
        if (placement != null) {
            Log.d(logTag, "showAd isContentReady " + placement.isContentReady());
            if (placement.isContentReady()) {
                placement.showContent();
                // Cleared after showing so a repeated showAd does nothing until the next loadAd.
                // When content is not ready the placement is kept, so a later call can try again.
                placement = null;
            }
        }
    }

    @Override
    public void bindView(ViewGroup viewGroup) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onRequestSuccess(TJPlacement placement) {
        Log.d(logTag, "onRequestSuccess ");
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void onRequestFailure(TJPlacement placement, TJError error) {
        Log.d(logTag, "onRequestFailure ");
        if (listener != null) {
            listener.onAdLoadFailed();
        }
    }

    @Override
    public void onContentReady(TJPlacement placement) {
        //插屏视频广告已经准备好，可以显示了
        Log.d(logTag, "onContentReady ");
    }

    @Override
    public void onContentShow(TJPlacement placement) {
        //插屏视频广告显示成功
        Log.d(logTag, "onContentShow ");
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onContentDismiss(TJPlacement placement) {
        //插屏视频广告被关闭
        Log.d(logTag, "onContentDismiss ");

        if (listener != null) {
            listener.onAdClosed();
        }
    }

    /**
     * Purchase and reward requests are ignored for interstitials.
     */
    @Override
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {

    }

    @Override
    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
    }

    @Override
    public void onClick(TJPlacement placement) {
        Log.d(logTag, "onClick ");
        if (listener != null) {
            listener.onAdClick();
        }
    }
}
