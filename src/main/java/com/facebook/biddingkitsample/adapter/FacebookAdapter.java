/*
 * Connects an ad-platform configuration to the Audience Network bidding kit. The constructor
 * initializes the SDK. configure then stores the configuration, takes the app and placement ids
 * from the id string, maps the ad-zone type to a bid format and creates the matching ad
 * controller. createBidder later builds a bidder from those ids, that format and the floor price,
 * so configure must run first. The format and controller are fixed by the first configure call;
 * later calls update the ids and config but not them.
 */
package com.facebook.biddingkitsample.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkit.j.FacebookAdFormat;
import com.facebook.biddingkitsample.controller.ControllerFactory;
import com.jh.adapters.AdapterBase;
import com.jh.config.AdapterConfig;
import com.jh.config.BidConfig;
import com.jh.manager.AdConfig;

public class FacebookAdapter extends AdapterBase {

	private static String logTag = "DAU-Bidding-FacebookAdapter";

	private int platformId;
	private FacebookAdFormat adFormat;

	/**
	 * The SDK is initialized on every construction, using the application context rather than the
	 * context passed in.
	 */
	public FacebookAdapter(Context ctx, int platformId) {
		this.ctx = ctx;
		this.platformId = platformId;
		initSdk(ctx.getApplicationContext());
	}

	public void configure(AdapterConfig adapterConfig, BidConfig bidConfig) {
		setConfig(adapterConfig, platformId);
		this.bidConfig = bidConfig;
		parsePlacementIds();
		FacebookAdFormat adBidFormat = mapAdFormat();
		Log.d(logTag, " FacebookAdapter adBidFormat : " + adBidFormat);
		// adFormat is still null only on the first call, so a second configure with a different
		// adzType keeps the original controller and format.
		if(adFormat == null) {
			mCurrentAdController = ControllerFactory.create()
					.createController(adBidFormat, ctx);
			Log.d(logTag, " FacebookAdapter mCurrentAdController : " + mCurrentAdController);
			adFormat = adBidFormat;
		}
	}

	/**
	 * Needs at least two comma-separated entries and uses only the first; with fewer, the ids and
	 * isCheck keep their previous values.
	 */
	private void parsePlacementIds() {
		String[] placementIds = bidConfig.adIdVals.split(",");
		if (placementIds.length < 2) {
			return;
		}
		Log.d(logTag, " setIDVals 0 : " + placementIds[0]);
		this.mPlacementId = placementIds[0];
		// The app id is the part before the first underscore, e.g. "123_456,x" gives placement
		// "123_456" and app id "123".
		String[] placeIdstr = mPlacementId.split("_");
		this.mAppId = placeIdstr[0];
		if(!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mPlacementId)){
			isCheck = true;
		}
	}

	private FacebookAdFormat mapAdFormat() {
		// This default covers adzType values other than 0, 1 and 4, and adzType 0 for any platform
		// id not matched below, so such banners are bid as rewarded video.
		FacebookAdFormat adBidFormat = FacebookAdFormat.REWARDED_VIDEO;
		switch (bidConfig.adzType) {
		case 0:
			// Banners use the 50dp format only for platform 737 or 854, or their sub-ids (id / 100)
			if (bidConfig.platformId == 737
					|| (bidConfig.platformId / 100) == 737) {
				adBidFormat = FacebookAdFormat.BANNER_HEIGHT_50;
			}else if(bidConfig.platformId == 854
					|| (bidConfig.platformId / 100) == 854 ){
				adBidFormat = FacebookAdFormat.BANNER_HEIGHT_50;
			}
			break;
		case 1:
			adBidFormat = FacebookAdFormat.INTERSTITIAL;
			break;
		case 4:
			adBidFormat = FacebookAdFormat.REWARDED_VIDEO;
			break;
		default:
			break;
		}
		return adBidFormat;
	}

	/**
	 * Called from the constructor, so the debug-build flag is set again each time an adapter is
	 * created.
	 */
	private static void initSdk(Context context) {
		// initialize the Audience Network SDK
		AudienceNetworkAds.initialize(context);
		AdSettings.setDebugBuild(true);
	}

	@Nullable
    public Bidder createBidder(@Nullable String bidToken) {
		if (bidToken == null) {
			Log.d(logTag, "Can't create bidder because facebook bid token is null");
			return null;
		}
		// The banner flag is cleared by BannerController once a banner impression is logged, which
		// stops further banner bidders.
		if(bidConfig.adzType == 0){
			boolean bannerRota = AdConfig.getInstance().fbBannerRota;
			if(!bannerRota){
				Log.d(logTag, "Can't create bidder because facebook banner has shown");
				return null;
			}
		}
		Log.d(logTag, " floorPrice " + bidConfig.floorPrice);
		// The bidder gets the platform id passed to the constructor, while the format was chosen
		// from bidConfig.platformId.
		return (new com.facebook.biddingkit.i.a.FacebookBidder.Builder(mAppId, mPlacementId, adFormat, bidToken))
					.setPlatformId(platformId)
					.setFloorPrice(bidConfig.floorPrice)
					.build();
	}
}
