/*
 * Sets up an Amazon bidding source from configuration. initialize splits the comma-separated ad
 * ids into an app key and a slot id, registers the Amazon SDK with that key and its MRAID
 * settings, then asks the factory for an ad controller matching the configured ad type.
 * createBidder builds a bidder from the slot id, ad type and floor price.
 */
package com.facebook.biddingkitsample.amazon;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.MRAIDPolicy;
import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkitsample.amazon.ad.AdControllerFactory;
import com.jh.adapters.AdapterBase;
import com.jh.config.AdapterConfig;
import com.jh.config.BidConfig;

public class AmazonBidAdapter extends AdapterBase {
    private static String TAG = "DAU-Bidding-AmazonAdapter";
    private String appKey = "";
    private String slotId;
    private int adType;

    public AmazonBidAdapter(Context context) {
        this.ctx = context;
    }

    public void initialize(AdapterConfig adapterConfig, BidConfig config) {
        setConfig(adapterConfig, 872);
        this.bidConfig = config;
        // Parsing has to come before SDK setup, because initAmazonSdk registers with appKey, which
        // stays empty when parsing returns early.
        parseAdIds();
        initAmazonSdk(ctx);

        adType = bidConfig.adzType;
        // The factory returns null for ad types it does not handle, so the controller can be null.
        mCurrentAdController = AdControllerFactory.create()
                .createController(adType, bidConfig, ctx.getApplicationContext());
    }

    private void parseAdIds() {
        String adIds = bidConfig.adIdVals;
        String[] Ids = adIds.split(",");
        // Entries after the second are ignored. For example "k,s,x" gives appKey "k" and slotId
        // "s", while "k" alone or "k," returns here with slotId still null.
        if (Ids.length < 2) {
            return;
        }
        Log.d(TAG, " setIDVals 0 : " + Ids[0]);
        Log.d(TAG, " setIDVals 1 : " + Ids[1]);
        appKey = Ids[0];
        slotId = Ids[1];
        // isCheck is only set to true when both ids are non-empty. Otherwise it keeps whatever
        // value it had before.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(slotId)) {
            isCheck = true;
        }
    }

    private void initAmazonSdk(Context context) {
        AdRegistration.getInstance(appKey, context);
        AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
    }

    /**
     * Uses the slotId and adType set in initialize, so call this after it.
     */
    @Nullable
    public Bidder createBidder() {
        return new com.facebook.biddingkit.b.AmazonBidder.Builder(ctx, slotId, adType, this)
                .setFloorPrice(bidConfig.floorPrice)
                .build();
    }
}
