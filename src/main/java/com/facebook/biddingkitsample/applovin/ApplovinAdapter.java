/*
 * Bridges an ad-unit configuration to an AppLovin bidder and ad controller. The constructor
 * initialises the AppLovin SDK. configure stores the configs, parses the id list and maps adzType
 * to an ad format. On the first call it also creates the matching controller. createBidder then
 * uses the platform and format set by configure, so configure must run first.
 */
package com.facebook.biddingkitsample.applovin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.biddingkit.c.ApplovinBidder.Builder;
import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkit.j.ApplovinAdFormat;
import com.facebook.biddingkitsample.applovin.controller.AdControllerFactory;
import com.jh.adapters.AdapterBase;
import com.jh.config.AdapterConfig;
import com.jh.config.BidConfig;

public class ApplovinAdapter extends AdapterBase {

    private  static  String TAG = "DAU-Bidding-ApplovinAdapter";

    private String platform;
    private ApplovinAdFormat adFormat;

    /**
     * 初始化
     */
    public ApplovinAdapter(Context context) {

        ctx = context;

        // SDK initialisation happens once per adapter instance, with the application context.
        initSdk(context.getApplicationContext());
    }

    public void configure(AdapterConfig adapterConfig, BidConfig bidConfig) {
        // The second argument is passed through to AdapterBase unchanged.
        setConfig(adapterConfig, 786);

        this.bidConfig = bidConfig;

        setIdValues();

        ApplovinAdFormat adFormat = getAdFormat();

        // Only the first configure creates a controller. Later calls with another format keep the
        // first controller and format. Formats the factory does not handle, such as BANNER or
        // MREC, throw IllegalStateException here.
        if (this.adFormat == null) {

            // 设置广告控制器
            mCurrentAdController = AdControllerFactory.create().createController(adFormat, ctx.getApplicationContext());

            this.adFormat = adFormat;
        }
    }

    /**
     * 初始化id参数
     */
    private void setIdValues() {

        // With fewer than two comma-separated ids, for example "abc", the method returns early,
        // and platform stays null and isCheck unchanged.
        String[] adIdVals = bidConfig.adIdVals.split(",");

        if (adIdVals.length < 2) { // 参数长度不够
            return;
        }

        Log.d(TAG, " setIDVals 0 : " + adIdVals[0]);
        Log.d(TAG, " setIDVals 1 : " + adIdVals[1]);

        // platform is fixed and never empty, so isCheck is set whenever two ids are present.
        platform = "Android";

        if (!TextUtils.isEmpty(platform)) {
            isCheck = true;
        }
    }

    /**
     * 获取广告类型
     */
    private ApplovinAdFormat getAdFormat() {

        // Unmapped adzType values such as 2 fall back to this rewarded-video default.
        ApplovinAdFormat adFormat = ApplovinAdFormat.REWARDED_VIDEO;

        switch (bidConfig.adzType) {

            case 0:
                adFormat = ApplovinAdFormat.BANNER;
                break;
            case 1:
                adFormat = ApplovinAdFormat.INTERSTITIAL;
                break;
            case 4: // 激励
                adFormat = ApplovinAdFormat.REWARDED_VIDEO;
                break;
            case 3:
                adFormat = ApplovinAdFormat.MREC;
                break;
            default:
        }
        return adFormat;
    }

    /**
     * 初始化sdk
     */
    private static void initSdk(Context context) {
        AppLovinSdk.initializeSdk(context);
    }

    @Nullable
    public Bidder createBidder(String bidderToken, Context context) {

        // A null token yields no bidder, and the caller must handle the null return.
        if (bidderToken == null) {
            Log.d(TAG, "Can't create bidder because Applovin bid token is null");
            return null;
        }

        // The bid request carries the app package name, platform, format and the configured floor
        // price.
        return new Builder(context.getPackageName(), platform, adFormat, bidderToken)
                .setFloorPrice(bidConfig.floorPrice) // 底价
                .build();
    }
}
