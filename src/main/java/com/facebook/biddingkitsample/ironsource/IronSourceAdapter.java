/*
 * Connects an IronSource demand-only placement to the bidding flow. initialize splits the
 * configured id string into an app key and a placement id, and picks an ad format from the zone
 * type. It builds the matching controller once and starts the IronSource SDK for both interstitial
 * and rewarded units. createBidder then packs those stored values with the SDK's bidding token
 * into a bidder, so it relies on initialize having run first; until then appKey, placementId and
 * adFormat are null.
 */
package com.facebook.biddingkitsample.ironsource;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkit.j.IronSourceAdFormat;
import com.facebook.biddingkitsample.ironsource.controller.IronSourceControllerFactory;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.jh.adapters.AdapterBase;
import com.jh.config.AdapterConfig;
import com.jh.config.BidConfig;

public class IronSourceAdapter extends AdapterBase {
    private static String logTag = "DAU-Bidding-IronSourceAdapter";
    /**
     * Null until the first initialize. Once it is set, later initialize calls keep the existing
     * controller even if the zone type changes.
     */
    private IronSourceAdFormat adFormat = null;

    private String appKey, placementId;

    /**
     * The context must be an Activity, because initialize casts it when starting the SDK.
     */
    public IronSourceAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public void initialize(AdapterConfig adConfig, BidConfig bidConfig) {
        setConfig(adConfig, 6744);
        this.bidConfig = bidConfig;

        // Must run before initIronSource, which passes appKey to the SDK.
        parseAdIds();
        if (adFormat == null) {
            IronSourceAdFormat adFormat = getAdFormat();
            mCurrentAdController = IronSourceControllerFactory.create().createController(adFormat, ctx);
            Log.d(logTag, " IronSourceAdapter mCurrentAdController : " + mCurrentAdController);
            this.adFormat = adFormat;
        }

        initIronSource((Activity)ctx);
    }

    private void parseAdIds() {
        // Expects "appKey,placementId"; for example "k1,p9" gives appKey "k1" and placementId
        // "p9". String.split drops trailing empty parts, so "k1," yields one part and returns
        // early with both ids still null and isCheck untouched.
        String[] adIdArr = bidConfig.adIdVals.split(",");

        if (adIdArr.length < 2)
            return;

        Log.d(logTag, " setIDVals 0 : " + adIdArr[0]);
        Log.d(logTag, " setIDVals 1 : " + adIdArr[1]);

        appKey = adIdArr[0];
        placementId = adIdArr[1];

        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(placementId)) {
            isCheck = true;
        }
    }

    private IronSourceAdFormat getAdFormat(){
        // Zone type 1 gives interstitial; 4 and every other value give rewarded video.
        IronSourceAdFormat adFormat = IronSourceAdFormat.REWARDED_VIDEO;
        switch (bidConfig.adzType) {
            case 4:
                adFormat = IronSourceAdFormat.REWARDED_VIDEO;
                break;
            case 1:
                adFormat = IronSourceAdFormat.INTERSTITIAL;
                break;
        }
        return adFormat;
    }

    private void initIronSource(Activity activity) {
        // Runs on every initialize call and registers both ad units, whichever format this adapter
        // uses.
        IronSource.initISDemandOnly(activity, appKey
                , IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);

        // Set client consent for data driven behavioral targeting collected by 3rd party ad network
        IronSource.setConsent(true);

        // adapter debug mode
        IronSource.setAdaptersDebug(true);
        IntegrationHelper.validateIntegration(activity);
    }


    @Nullable
    public Bidder createBidder(boolean testMode) {
        // The token is read from the SDK at bid time and sent together with the ids captured
        // during initialize.
        String token = IronSource.getISDemandOnlyBiddingData();
        return new com.facebook.biddingkit.n.IronSourceBidder.Builder(appKey, placementId, adFormat, token)
                .setTestMode(testMode)
                .build();
    }
}
