/*
 * Wraps an Audience Network rewarded video for one winning bid at a time. loadAd destroys any
 * earlier ad, creates a new one for the bid's placement and loads it with the bid payload. SDK
 * callbacks go to an AdListener2: an impression is reported as onAdShow and completion as
 * onAdCompleted. Closing the video destroys the ad, so each show needs a new load. bindView
 * ignores the container.
 */
package com.facebook.biddingkitsample.controller;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.biddingkit.j.Bid;
import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;

public class RewardedVideoController extends AdController implements RewardedVideoAdListener {

	private static String logTag = "DAU-Bidding-FBRVideoController";

	private Context context;
	@Nullable
	private RewardedVideoAd rewardedVideoAd;
	private AdListener2 listener;

	public RewardedVideoController(Context context) {
		this.context = context;
	}

	@Override
	public void bindView(ViewGroup viewContainer) { }

	@Override
	public void setListener(AdListener2 listener) {
		this.listener = listener;
	}

	@Override
	public void loadAd(final Bid bid) {
		Log.d(logTag, " loadAd");
		
		if(listener != null){
			listener.onAdRequest();
		}
		// Frees the previous ad so only the newest bid's video is held and loaded.
		destroyAd();
		rewardedVideoAd = new RewardedVideoAd(context, bid.getPlacementId());
		RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd.buildLoadAdConfig()
				.withAdListener(this)
				.withBid(bid.getPayload())
				.build();

		rewardedVideoAd.loadAd(loadAdConfig);
	}

	@Override
	public void showAd (){
		Log.d(logTag, " showAd");
		// A show before loading finishes, or after close or destroy, is silently ignored.
		if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
			rewardedVideoAd.show();
		}
	}

	@Override
	public void destroy() {
		destroyAd();
	}

	/**
	 * Safe to call repeatedly, since the field is nulled after the first destroy.
	 */
	private void destroyAd() {
		if (rewardedVideoAd != null) {
			rewardedVideoAd.destroy();
			rewardedVideoAd = null;
		}
	}

	@Override
	public void onRewardedVideoCompleted() {
		Log.d(logTag, "Rewarded Video Completed");
		if(listener != null){
			listener.onAdCompleted();
		}
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		Log.e(logTag, "Rewarded Video failed to load: " + adError.getErrorMessage());
		if(listener != null){
			listener.onAdLoadFailed();
		}
	}

	@Override
	public void onAdLoaded(Ad ad) {
		Log.d(logTag, "Ad Loaded");
		if(listener != null){
			listener.onAdLoaded();
		}
	}

	@Override
	public void onAdClicked(Ad ad) {
		Log.d(logTag, "Rewarded Video Clicked");
		if(listener != null){
			listener.onAdClick();
		}
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		// Unlike the interstitial, the impression itself is what reports the ad as shown.
		Log.d(logTag, "Rewarded Video impression logged!");
		if(listener != null){
			listener.onAdShow();
		}
	}

	@Override
	public void onRewardedVideoClosed() {
		// The ad is destroyed before the listener hears of the close, so a listener that reloads
		// at once gets a new ad object.
		destroyAd();
		Log.d(logTag, "Rewarded Video Closed");
		if(listener != null){
			listener.onAdClosed();
		}
	}
}
