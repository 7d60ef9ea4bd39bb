/*
 * Sets up Mintegral for one bidding slot. initAdapter reads the app ID, app key and placement ID
 * from the comma-separated ID string, starts the MBridge SDK with the first two, and creates the
 * format-specific controller through AdControllerFactory. initAdapter must run before
 * createBidder, which builds a bidder from the parsed placement ID, the ad type and this adapter,
 * with the configured floor price.
 */
package com.facebook.biddingkitsample.mintegral2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkitsample.mintegral.AdControllerFactory;
import com.jh.adapters.AdapterBase;
import com.jh.config.AdapterConfig;
import com.jh.config.BidConfig;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

public class MintegralAdapter extends AdapterBase {
    private static String logTag = "DAU-Bidding-MintegralAdapter";

    private int adType;
    private String appId;
    private String appKey;
    private String placementId;

    public MintegralAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public void initAdapter(AdapterConfig adConfig, BidConfig bidConfig) {
        super.setConfig(adConfig, 789);
        this.bidConfig = bidConfig;
        // IDs are parsed before initSdk so the SDK gets appId and appKey, and adType is read
        // before the controller is created from it.
        parseAdIds();
        initSdk();
        adType = bidConfig.adzType;
        mCurrentAdController = AdControllerFactory.create().createController(adType, bidConfig, ctx);
        Log.d(logTag, " MintegralAdapter mCurrentAdController : " + mCurrentAdController);
    }

    private void parseAdIds() {
        String[] IDValsAll = bidConfig.adIdVals.split(",");
        // Fewer than three entries leaves all three IDs null and isCheck unchanged.
        if (IDValsAll.length < 3) {
            return;
        }
        Log.d(logTag," setIDVals 0 : " + IDValsAll[0]);
        Log.d(logTag," setIDVals 1 : " + IDValsAll[1]);
        Log.d(logTag," setIDVals 2 : " + IDValsAll[2]);

        appId = IDValsAll[0];
        appKey = IDValsAll[1];
        placementId = IDValsAll[2];
        // isCheck is set only when all three IDs are non-empty; e.g. "a,,c" leaves it as it was.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(placementId)) {
            isCheck = true;
        }
    }

    private void initSdk() {
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        Map<String, String> sdkMap = sdk.getMBConfigurationMap(appId, appKey);
        // The init result is only logged; initSdk returns before it arrives, and the controller is
        // created right after without waiting for it.
        sdk.init(sdkMap, ctx.getApplicationContext(), new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                Log.d(logTag, " onInitSuccess ");
            }

            @Override
            public void onInitFail(String err) {
                Log.d(logTag, " onInitFail " + err);
            }
        });
    }

    @Nullable
    public Bidder createBidder() {
        // Relies on the placementId and adType that initAdapter stored.
        return new com.facebook.biddingkit.q.MintegralBidder.Builder(
                ctx,
                placementId,
                adType,
                this)
                .setFloorPrice(bidConfig.floorPrice)
                .build();
    }

}
