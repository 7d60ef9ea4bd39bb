/*
 * Sets up one Chartboost bidding slot. configure records the zone under platform id 128 and splits
 * the bid config's ids. When all three ids are present it starts the SDK early, and it then picks
 * a controller by ad type. createAd later builds a ChartboostBidder from the placement and app id
 * with the floor price, passing this adapter as the last argument. The controller does the caching
 * and pricing, and the host reaches it through the routing methods of AdapterBase.
 */
package com.facebook.biddingkitsample.chartboost;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkit.chartboost.ChartboostBidder;
import com.facebook.biddingkitsample.chartboost.controller.ChartboostControllerFactory;
import com.jh.adapters.AdapterBase;
import com.jh.adapters.ChartBoostInitManager;
import com.jh.config.AdapterConfig;
import com.jh.config.BidConfig;

/**
 * Chartboost bidding adapter: reads "appId,appSignature,placement" from the bid config, starts the
 * SDK and builds the controller for the configured ad type. The bid is the price of the ad that
 * the controller caches.
 */
public class ChartboostAdapter extends AdapterBase {
    private static String LOG_TAG = "DAU-Bidding-ChartboostAdapter";

    private String appSignature;

    public ChartboostAdapter(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void configure(AdapterConfig adapterConfig, BidConfig bidConfig) {
        // 128 is the value that getAdPlatId returns and that every AdapterBase log line starts
        // with.
        setConfig(adapterConfig, 128);
        this.bidConfig = bidConfig;
        parseAdIds();
        // Reached only when parseAdIds found three non-empty ids, and it passes a null listener.
        // Each controller calls initSDK again with its own listener before caching.
        if (isCheck) {
            ChartBoostInitManager.getInstance().initSDK(ctx, mAppId, appSignature, null);
        }
        // Only ad types 1 and 4 produce a controller. Any other type throws IllegalStateException
        // out of configure, and that happens after the ids were parsed.
        mCurrentAdController = ChartboostControllerFactory.create().createController(bidConfig.adzType, bidConfig, ctx);
        Log.d(LOG_TAG, " ChartboostAdapter mCurrentAdController : " + mCurrentAdController);
    }

    private void parseAdIds() {
        String[] ids = bidConfig.adIdVals.split(",");
        // With fewer than three parts every field stays null and isCheck stays false. Parts after
        // the third are ignored, e.g. "a,b,c,d" keeps a, b and c.
        if (ids.length < 3) {
            return;
        }
        mAppId = ids[0];
        appSignature = ids[1];
        mPlacementId = ids[2];
        if (!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(appSignature) && !TextUtils.isEmpty(mPlacementId)) {
            isCheck = true;
        }
    }

    @Nullable
    @Override
    public Bidder createAd() {
        // mPlacementId and mAppId are still null here when parseAdIds returned early or configure
        // was never called.
        return new ChartboostBidder.Builder(mPlacementId, mAppId, null, null, null, null, null, null, this)
                .setFloorPrice(bidConfig.floorPrice)
                .build();
    }
}
