/*
 * Turns a bid configuration into a HyBid bidder. configure reads the app and ad-unit IDs, starts
 * the HyBid SDK once, and asks the controller factory for a controller matching the ad type.
 * createAd then builds a HybidBidder from the ad-unit ID, ad type and floor price, passing this
 * adapter along, so configure must run before createAd.
 */
package com.facebook.biddingkitsample.hybid.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkit.hybid.HybidBidder;
import com.facebook.biddingkitsample.hybid.controller.AdControllerFactory;
import com.jh.adapters.AdapterBase;
import com.jh.config.AdapterConfig;
import com.jh.config.BidConfig;

import net.pubnative.lite.sdk.HyBid;

/**
 * hybid
 */
public class HybidAdapter extends AdapterBase {

    private static String LOG_TAG = "DAU-Bidding-HybidAdapter";

    private String appId;
    private String adUnitId;

    private int adType;

    public HybidAdapter(Context context) {
        this.ctx = context;
    }

    @Override
    public void configure(AdapterConfig adapterConfig, BidConfig bidConfig) {
        setConfig(adapterConfig, 851);
        this.bidConfig = bidConfig;
        // Parsing comes before the SDK start because initHyBid needs appId.
        parseAdIds();
        initHyBid();
        adType = this.bidConfig.adzType;
        // Throws IllegalStateException for an ad type the factory does not map.
        mCurrentAdController = AdControllerFactory.getInstance().createController(adType, this.bidConfig, ctx);
        Log.d(LOG_TAG, " HybidAdapter mCurrentAdController : " + mCurrentAdController);

    }

    /**
     * Expects adIdVals as "appId,adUnitId", so "a,b" gives appId a and unit b. With fewer than two
     * parts, both fields stay unset and isCheck is left as it was.
     */
    private void parseAdIds() {
        String[] adIdValsSplit = bidConfig.adIdVals.split(",");
        if (adIdValsSplit.length < 2) {
            return;
        }
        Log.d(LOG_TAG, " setIDVals 0 : " + adIdValsSplit[0]);
        Log.d(LOG_TAG, " setIDVals 1 : " + adIdValsSplit[1]);

        appId = adIdValsSplit[0];
        adUnitId = adIdValsSplit[1];
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(adUnitId)) {
            isCheck = true;
        }


    }

    /**
     * 初始化hybid
     */
    private void initHyBid() {
        // The guard means repeated configure calls start the SDK only once. ctx must be an
        // Activity for the cast to succeed.
        if (!HyBid.isInitialized()) {
            Log.d(LOG_TAG, " hybid 初始化");
            HyBid.initialize(appId, ((Activity) ctx).getApplication());
        }
    }

    @Nullable
    @Override
    public Bidder createAd() {
        return new HybidBidder.Builder(ctx, adUnitId, adType, this)
                .setFloorPrice(bidConfig.floorPrice)
                .build();
    }


}
