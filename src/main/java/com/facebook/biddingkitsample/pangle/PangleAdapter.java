/*
 * Sets up bidding for the Pangle SDK (TTAdSdk) for one ad format. init stores the configs, reads
 * the app id and slot id from adIdVals, starts the SDK with that app id and creates the format's
 * ad controller through PangleAdControllerFactory. createBidder later wraps the slot id, the
 * format and this adapter in a bidder that uses the configured floor price.
 */
package com.facebook.biddingkitsample.pangle;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkitsample.pangle2.PangleAdControllerFactory;
import com.jh.adapters.AdapterBase;
import com.jh.config.AdapterConfig;
import com.jh.config.BidConfig;

public class PangleAdapter extends AdapterBase {
    private String appId;
    private String slotId;
    private int adFormat;
    private static String TAG = "DAU-Bidding-PangleAdapter";

    public PangleAdapter(Context context) {
        this.ctx = context;
    }

    public void init(AdapterConfig adConfig, BidConfig bidConfig) {
        setConfig(adConfig, 818);
        this.bidConfig = bidConfig;
        // configureIds has to run before initSdk, because buildConfig reads the appId field that
        // it sets.
        configureIds();
        initSdk();

        adFormat = this.bidConfig.adzType;

        // The controller type follows adzType; a format the factory does not map makes it throw
        // IllegalStateException, and init stops there.
        mCurrentAdController = PangleAdControllerFactory.getFactory().createController(adFormat, this.bidConfig, ctx);
        Log.d(TAG, " PangleAdapter mCurrentAdController : " + mCurrentAdController);
    }

    // adIdVals holds "appId,slotId"
    private void configureIds() {
        String[] strs = bidConfig.adIdVals.split(",");
        // With fewer than two values both ids stay null and isCheck is left as it was.
        if (strs.length < 2) {
            return;
        }
        Log.d(TAG, " setIDVals 0 : " + strs[0]);
        Log.d(TAG, " setIDVals 1 : " + strs[1]);
        appId = strs[0];
        slotId = strs[1];
        // isCheck is set to true only when both ids are non-empty; this method never sets it back
        // to false.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(slotId)) {
            isCheck = true;
        }
    }

    private void initSdk() {
        TTAdConfig config = buildConfig();

        // The init result is only logged, so a failed SDK start does not stop init from creating
        // the controller.
        TTAdSdk.init(ctx, config, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                Log.d(TAG, " initialize success");
            }

            @Override
            public void fail(int code, String msg) {
                Log.d(TAG, " initialize fail " + msg);
            }
        });
    }

    private TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(appId)
                .supportMultiProcess(false)
                .coppa(0)
                .build();
    }

    @Nullable
    public Bidder createBidder() {
        // The floor price comes from the bid config, and slotId may still be null if adIdVals had
        // fewer than two values.
        return new com.facebook.biddingkit.r.PangleBidder.Builder(ctx, slotId, adFormat, this).setFloorPrice(bidConfig.floorPrice)
                .build();
    }

}
