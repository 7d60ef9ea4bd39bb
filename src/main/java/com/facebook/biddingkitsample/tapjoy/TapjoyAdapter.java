/*
 * Sets up Tapjoy SDK bidding from a BidConfig. initAdapter splits adIdVals into an SDK key and a
 * placement name, picks the ad format from adzType and creates the matching controller once.
 * connect then opens the SDK connection with that key. createBidder builds a bidder from the same
 * key, placement name and format plus the config's floor price, so both connect and createBidder
 * rely on initAdapter having run first.
 */
package com.facebook.biddingkitsample.tapjoy;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkit.j.TapjoyAdFormat;
import com.facebook.biddingkitsample.tapjoy.controller.TapjoyAdControllerFactory;
import com.jh.adapters.AdapterBase;
import com.jh.config.AdapterConfig;
import com.jh.config.BidConfig;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

/**
 * Tapjoy adapter for bidding.
 */
public class TapjoyAdapter extends AdapterBase {
    private static String logTag = "DAU-Bidding-TapjoyAdapter";

    private String sdkKey = "";
    private String placementName;

    private TapjoyAdFormat adFormat;

    public TapjoyAdapter(Context context) {
        super();
        this.ctx = context;
    }

    public void connect(TJConnectListener connectListener) {
        connectTapjoy(ctx.getApplicationContext(), connectListener);
    }

    public void initAdapter(AdapterConfig adapterConfig, BidConfig bidConfig) {
        setConfig(adapterConfig, 738);
        this.bidConfig = bidConfig;

        parseAdIds();
        // The controller and format are set only while adFormat is still null. Later calls parse
        // the ids again but keep the first controller and format.
        TapjoyAdFormat adFormatTemp = getAdFormat();
        if (this.adFormat == null) {
            mCurrentAdController = TapjoyAdControllerFactory.create().createController(adFormatTemp, ctx.getApplicationContext());
            this.adFormat = adFormatTemp;
        }
    }

    /**
     * Expects "key,placement". With fewer than two parts the fields keep their earlier values and
     * isCheck is not set. isCheck becomes true only when both parts are non-empty, so ",p" stores
     * an empty key and leaves it unset.
     */
    private void parseAdIds() {
        String adIdsVal = bidConfig.adIdVals;
        String[] adIds = adIdsVal.split(",");

        if (adIds.length < 2) {
            return;
        }

        Log.d(logTag," setIDVals 0 : " + adIds[0]);
        Log.d(logTag," setIDVals 1 : " + adIds[1]);

        sdkKey = adIds[0];
        placementName = adIds[1];

        if (sdkKey == null || sdkKey.isEmpty()
                || placementName == null || placementName.isEmpty()) {
            return;
        }

        isCheck = true;
    }


    /** 根据ADZ的广告类型，截取Tapjoy的种类 */
    private TapjoyAdFormat getAdFormat(){
        // adzType 1 maps to interstitial; every other value, including 4, yields rewarded video.
        TapjoyAdFormat adType = TapjoyAdFormat.REWARDED_VIDEO;
        if (bidConfig.adzType == 1) {
            adType = TapjoyAdFormat.INTERSTITIAL;
        } else if (bidConfig.adzType == 4) {
            adType = TapjoyAdFormat.REWARDED_VIDEO;
        }
        return adType;
    }

    /**
     * 新竞价建立链接
     */
    private void connectTapjoy(Context context, TJConnectListener connectListener) {
        // SDK 连接设置
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();

        Tapjoy.connect(context, sdkKey, connectFlags, connectListener);
        // Debug logging is switched on after each connect call.
        Tapjoy.setDebugEnabled(true);
    }

    @Nullable
    public Bidder createBidder(@Nullable String bidToken) {
        if (bidToken == null) {
            Log.d(logTag, "Can't create bidder because Tapjoy bid token is null");
            return null;
        }

        return new com.facebook.biddingkit.t.TapjoyBidder.Builder(sdkKey, placementName, adFormat, bidToken)
                .setFloorPrice(bidConfig.floorPrice)
                .build();
    }
}
