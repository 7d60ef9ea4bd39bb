/*
 * Wraps an Audience Network interstitial for one winning bid at a time. loadAd drops any earlier
 * ad, then creates a new one for the bid's placement and loads it with the bid payload. SDK
 * callbacks are passed on to an AdListener2. Dismissal destroys the ad, so each show needs a fresh
 * load. No container is needed because the ad is full screen. Unlike the banner controller, no
 * call is moved to the UI thread here.
 */
package com.facebook.biddingkitsample.controller;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.biddingkit.j.Bid;
import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;

public class InterstitialController extends AdController implements InterstitialAdListener {

	private static String logTag = "DAU-Bidding-FBInterstController";

	private Context context;
	@Nullable
	private InterstitialAd interstitialAd;
	private AdListener2 listener;

	public InterstitialController(Context context) {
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
		Log.d(logTag, " loadAd ");
		if(listener != null){
			listener.onAdRequest();
		}
		// Frees the previous ad first, so the controller never holds more than one.
		destroyAd();
		interstitialAd = new InterstitialAd(context, bid.getPlacementId());
		InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
				.withAdListener(this)
				.withBid(bid.getPayload())
				.build();

		interstitialAd.loadAd(loadAdConfig);
	}

	@Override
	public void showAd (){
		Log.d(logTag, " showAd ");
		// Does nothing when no ad is loaded yet or the last one was dismissed or destroyed.
		if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
		Log.d(logTag, "Interstitial Displayed");
		if(listener != null){
			listener.onAdShow();
		}
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		// Destroying here makes a later showAd a no-op until loadAd runs again.
		destroyAd();
		Log.d(logTag, "Interstitial Dismissed");
		if(listener != null){
			listener.onAdClosed();
		}
	}

	@Override
	public void destroy() {
		destroyAd();
	}
	
	@Override
    public void onError(Ad ad, AdError adError) {
		Log.e(logTag, "Interstitial failed to load: " + adError.getErrorMessage());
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
		Log.d(logTag, "Interstitial Clicked");
		if(listener != null){
			listener.onAdClick();
		}
	}

	/**
	 * Impressions are not forwarded; listeners get onAdShow from onInterstitialDisplayed instead.
	 */
	@Override
	public void onLoggingImpression(Ad ad) {
		Log.d(logTag, "Interstitial impression logged!");
	}

	/**
	 * Can be called repeatedly; after the first call the field is null and the rest do nothing.
	 */
	private void destroyAd() {
		if (interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
		}
	}
}
