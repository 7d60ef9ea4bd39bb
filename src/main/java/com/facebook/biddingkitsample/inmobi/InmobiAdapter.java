/*
 * Sets up InMobi bidding for one placement. initBidding reads the comma-separated ids from the bid
 * config and starts the InMobi SDK with a GDPR consent object. It then uses the factory to create
 * the ad controller that matches the configured ad type. createBidder reads placementId, adType
 * and bidConfig, so it must only be called after initBidding has run. The ctx, bidConfig, isCheck
 * and mCurrentAdController members are inherited from AdapterBase.
 */
package com.facebook.biddingkitsample.inmobi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkit.inmobi.InmobiBidder;
import com.facebook.biddingkitsample.inmobi.controller.AdControllerFactory;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.jh.adapters.AdapterBase;
import com.jh.config.AdapterConfig;
import com.jh.config.BidConfig;
import com.jh.g.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class InmobiAdapter extends AdapterBase {
    private static String LOG_TAG = "DAU-Bidding-InmobiAdapter";
    /**
     * Holds the first comma-separated id. initSdk passes it to InMobiSdk.init.
     */
    private String appId;

    /**
     * Holds the second comma-separated id. createBidder passes it to the bidder builder.
     */
    private String placementId;
    /**
     * Copied from bidConfig.adzType. The factory accepts only 0, 1 and 4.
     */
    private int adType;
    public InmobiAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public void initBidding(AdapterConfig adapterConfig, BidConfig bidConfig) {
        setConfig(adapterConfig, 850);
        this.bidConfig = bidConfig;
        // parseAdIds must run before initSdk, because initSdk passes appId to the SDK.
        parseAdIds();
        initSdk();
        // adType must be set before createController is called, and any value other than 0, 1 or 4
        // makes the factory throw IllegalStateException.
        adType = this.bidConfig.adzType;
        mCurrentAdController = AdControllerFactory.create().createController(adType, this.bidConfig, ctx);
        Log.d(LOG_TAG, " InmobiAdapter mCurrentAdController : " + mCurrentAdController);
    }
    private void parseAdIds() {
        // For example, "123,456" gives appId "123" and placementId "456", and entries after the
        // second are ignored. With fewer than two entries the method returns early, so both ids
        // stay null and isCheck is left unchanged.
        String[] arr = this.bidConfig.adIdVals.split(",");
        if(arr.length < 2){return;}
        Log.d(LOG_TAG, " setIDVals 0 : " + arr[0]);
        Log.d(LOG_TAG, " setIDVals 1 : " + arr[1]);
        appId = arr[0];
        placementId = arr[1];
        // isCheck becomes true only when both ids are non-empty. For example, ",456" yields an
        // empty appId, so isCheck is not set.
        if(!(TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId))) {
            isCheck = true;
        }
    }

    private void initSdk() {
        boolean isRequestLocationInEeaOrUnknown = CommonUtil.getInstance().isRequestLocationInEeaOrUnknown(ctx);
        boolean canCollectPersonalInformation = CommonUtil.getInstance().isAllowPersonalAds(ctx);
        JSONObject consentObject = new JSONObject();
        // Outside the EEA/unknown case the consent object stays empty.
        if (isRequestLocationInEeaOrUnknown) {
            try {
                if (canCollectPersonalInformation) {
                    consentObject.put("gdpr_consent_available", true);
                } else {
                    consentObject.put("gdpr_consent_available", false);
                }
                consentObject.put("gdpr", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The init result is only logged. Nothing is recorded, so bidding setup continues whether
        // or not init succeeds.
        InMobiSdk.init(ctx, appId, consentObject, new SdkInitializationListener(){
            @Override
            public void onInitializationComplete(@Nullable final Error error) {
                if (null == error) {
                    Log.d(LOG_TAG, " initialize success");
                } else {
                    Log.d(LOG_TAG, " initialize fail " + error.getMessage());
                }
            }
        });
    }
    @Nullable
    public Bidder createBidder() {
        // The adapter passes itself to the builder and uses bidConfig.floorPrice as the floor
        // price.
        return new InmobiBidder.Builder(ctx, placementId, adType, this).setFloorPrice(this.bidConfig.floorPrice).build();
    }
}
