/*
 * Connects one ad slot to the Vungle SDK for bidding. setup must run first: it stores the bid
 * config, parses the app and placement ids, picks an ad format from the slot type, starts SDK
 * initialization and builds the controller for that format. Initialization finishes through a
 * listener that sets prepared and fires any callback stored by prepareAuction, so an auction can
 * be prepared before or after init completes. createBidder drops that stored callback and builds a
 * bidder from the ids, format, floor price and a bid token fetched for the placement.
 */
package com.facebook.biddingkitsample.vungle;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkit.j.VungleAdFormat;
import com.facebook.biddingkitsample.vungle.controller.AdControllerFactory;
import com.jh.adapters.SdkInitManager;
import com.jh.adapters.VungleInitManager;
import com.jh.adapters.AdapterBase;
import com.jh.config.AdapterConfig;
import com.jh.config.BidConfig;
import com.pdragon.common.UserAppHelper;
import com.vungle.warren.Vungle;

public class VungleAdapter extends AdapterBase {

    public interface PrepareCallback {
        public void onPrepareSuccess();
    }

    private static String LOG_TAG = "DAU-Bidding-VungleAdapter";

    private String appId;
    private String placementId;
    private VungleAdFormat adFormat;
    /**
     * Holds at most one waiting callback: a second prepareAuction before init replaces the first,
     * and createBidder clears it.
     */
    private PrepareCallback prepareCallback;
    private boolean prepared = false;

    public VungleAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * bidConfig is assigned before parseAdIds and resolveAdFormat read it, and the ids are parsed
     * before initSdk passes appId on.
     */
    public void setup(AdapterConfig adzConfig, BidConfig bidConfig) {
        this.setConfig(adzConfig, 790);
        this.bidConfig = bidConfig;
        parseAdIds();
        adFormat = resolveAdFormat();
        initSdk();
        mCurrentAdController = AdControllerFactory.create().createController(adFormat, bidConfig, ctx);
        Log.d(LOG_TAG, " VungleAdapter mCurrentAdController : " + mCurrentAdController);
    }

    /**
     * Expects "appId,placementId"; extra parts are ignored. For "abc," split drops the trailing
     * empty part, leaving length 1, so both ids stay unset; ",def" sets both ids but leaves
     * isCheck unset.
     */
    private void parseAdIds() {
        String result = bidConfig.adIdVals;
        String[] keys = result.split(",");
        if (keys.length < 2) {//配{ appId, placementId }
            return;
        }
        Log.d(LOG_TAG, " setIDVals 0 : " + keys[0]);
        Log.d(LOG_TAG, " setIDVals 1 : " + keys[1]);
        appId = keys[0];
        placementId = keys[1];
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId)) {
            isCheck = true;
        }
    }

    /**
     * adzType 0, 1 and 2 give banner, interstitial and rewarded video; 3 and every other value
     * keep the rewarded video default.
     */
    private VungleAdFormat resolveAdFormat() {
        VungleAdFormat result = VungleAdFormat.REWARDED_VIDEO;
        switch (bidConfig.adzType) {
            case 0:
                result = VungleAdFormat.BANNER;
                break;
            case 1:
                result = VungleAdFormat.INTERSTITIAL;
                break;
            case 2:
                result = VungleAdFormat.REWARDED_VIDEO;
                break;
            case 3:
            default:
                break;
        }
        return result;
    }

    private void initSdk() {
        Log.d(LOG_TAG, "initialize ");
        VungleInitManager.getInstance().initSDK(appId, new SdkInitManager.InitListener() {
            @Override
            public void onInitSucceed() {
                Log.d(LOG_TAG, "onInitSucceed ");
                prepared = true;
                if (prepareCallback != null) {
                    prepareCallback.onPrepareSuccess();
                }
            }
        });
    }

    /**
     * If init already succeeded the callback runs at once on the caller's thread; otherwise it
     * waits until onInitSucceed.
     */
    public void prepareAuction(PrepareCallback callback) {
        Log.d(LOG_TAG, "prepareAuction hasPrepare: " + prepared);
        if (prepared) {
            callback.onPrepareSuccess();
        } else {
            prepareCallback = callback;
        }
    }

    @Override
    public void showAd() {
        super.showAd();
    }

    /**
     * With prepareCallback cleared, an init success arriving after this no longer notifies the
     * auction. The bid token travels in the builder's ad unit name, and 790 matches the value
     * setup passes to setConfig.
     */
    @Nullable
    public Bidder createBidder() {
        prepareCallback = null;

        String tokens = Vungle.getAvailableBidTokens(UserAppHelper.curApp().getApplicationContext(), placementId, 0);
        return new com.facebook.biddingkit.v.a.VungleBidder.Builder(
                appId,
                placementId,
                adFormat)
                .setPlatformId(790)
                .setFloorPrice(bidConfig.floorPrice)
                .setAdUnitName(tokens)
                .setAdType(bidConfig.adzType)
                .setAdzCode(adzConfig.adzCode)
                .build();
    }
}
