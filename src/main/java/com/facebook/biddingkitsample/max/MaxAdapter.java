/*
 * Hooks an AppLovin MAX ad unit into the bidding flow. initialize stores the config under the
 * platform id given to the constructor, takes the first configured id as the placement, starts the
 * SDK with the "max" mediation provider and builds a controller for the zone type. Unlike the
 * IronSource adapter, it builds a new controller on every call. createBidder sets platId in the
 * shared adPlatConfig to 859 and builds a bidder from the placement, zone type, floor price and
 * this adapter.
 */
package com.facebook.biddingkitsample.max;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkitsample.max.controller.MaxControllerFactory;
import com.jh.adapters.AdapterBase;
import com.jh.config.AdapterConfig;
import com.jh.config.BidConfig;

/**
 * Max 竞价对接
 */
public class MaxAdapter extends AdapterBase {
    private static String logTag = "DAU-Bidding-MaxAdapter";

    private String placementId;
    private int adzType;

    private int platformId;

    public MaxAdapter(Context ctx, int platformId) {
        this.ctx = ctx;
        this.platformId = platformId;
    }

    public void initialize(AdapterConfig adConfig, BidConfig bidConfig) {
        setConfig(adConfig, platformId);
        this.bidConfig = bidConfig;

        parseAdIds();
        initMaxSdk();

        adzType = this.bidConfig.adzType;
        // The factory throws IllegalStateException for zone types other than 0, 1 and 4; that
        // exception propagates out of initialize.
        mCurrentAdController = MaxControllerFactory.create().createController(adzType, this.bidConfig, adPlatConfig, ctx);
        Log.d(logTag, " MaxAdapter mCurrentAdController : " + mCurrentAdController);
    }

    private void parseAdIds() {
        // Only the first comma-separated part is used, so "u1,x" gives placementId "u1". An empty
        // first part leaves isCheck unchanged.
        String[] adIdArr = bidConfig.adIdVals.split(",");

        if (adIdArr.length < 1)
            return;

        Log.d(logTag, " setIDVals 0 : " + adIdArr[0]);

        placementId = adIdArr[0];

        if (!TextUtils.isEmpty(placementId)) {
            isCheck = true;
        }
    }

    private void initMaxSdk() {
        // The mediation provider is set on the SDK instance before initializeSdk is called.
        AppLovinSdk.getInstance(ctx).setMediationProvider("max");
        AppLovinSdk.initializeSdk(ctx, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // The result is only logged; createBidder does not wait for initialization.
                Log.d(logTag, " onSdkInitialized ");
            }
        });
    }


    private void applyPlatformId(){
        // Writes to the same adPlatConfig object the controller received. After an auction, the
        // controller may overwrite this value according to the winning network.
        adPlatConfig.platId = 859;
    }

    // 获取竞价
    @Nullable
    public Bidder createBidder() {
        applyPlatformId();
        return new com.facebook.biddingkit.p.MaxBidder.Builder(ctx, placementId, adzType, this)
                .setFloorPrice(bidConfig.floorPrice)
                .build();
    }

}
