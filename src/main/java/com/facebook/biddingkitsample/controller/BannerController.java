/*
 * Loads an Audience Network banner from a winning bid, shows it centred in a bound container, and
 * passes SDK callbacks on to an AdListener2. All view work is posted to the UI thread through the
 * context, which is cast to Activity, so the context must be an Activity. bindView must come
 * before showAd for anything to appear, and loadAd must run before showAd. A logged impression
 * clears the shared fbBannerRota flag in AdConfig, which makes FacebookAdapter.createBidder stop
 * creating banner bidders.
 */
package com.facebook.biddingkitsample.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.biddingkit.j.Bid;
import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.jh.manager.AdConfig;

public class BannerController extends AdController implements AdListener {

	private static String logTag = "DAU-Bidding-FBBannerController";

	private Context context;
	private ViewGroup container;
	private AdView bannerView;
	private AdListener2 listener;

	public BannerController(Context context) {
		this.context = context;
	}

	@Override
	public void bindView(ViewGroup viewContainer) {
		this.container = viewContainer;
	}

	@Override
	public void setListener(AdListener2 listener) {
		this.listener = listener;
	}

	@Override
	public void loadAd(final Bid bid) {
		// onAdRequest fires on the calling thread, before the view is built on the UI thread.
		Log.d(logTag, " loadAd");
		
		if(listener != null){
			listener.onAdRequest();
		}
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// If building the view throws, the failure is reported as a load failure and
					// bannerView is left null so the load stops below.
					bannerView = new AdView(context, bid.getPlacementId(), bid.getPayload());
				} catch (Exception e) {
					e.printStackTrace();
					bannerView = null;
					if (listener != null) {
						listener.onAdLoadFailed();
					}
				}

				if (bannerView == null) {
					return;
				}

				// This controller is the SDK listener, so the result arrives in onAdLoaded or
				// onError below.
				AdView.AdViewLoadConfig loadAdConfig = bannerView.buildLoadAdConfig().withAdListener(BannerController.this)
						.withBid(bid.getPayload()).build();
				bannerView.loadAd(loadAdConfig);
			}
		});
	}

	@Override
	public void showAd() {
		Log.d(logTag, " showAdView ");
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (container != null) {
					// Clears every child of the container, not just an earlier banner, before
					// adding the new one.
					container.removeAllViews();
					// Wrap content in both directions, centred in the container.
					RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					// If no banner has been built, the container is left empty.
					if(bannerView != null) {
						container.addView(bannerView, adLayoutParams);
					}
				}
			}
		});
	}

	@Override
	public void destroy() {
		destroyView();
	}

	private void destroyView() {
		Log.d(logTag, " freeAd");
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The view is removed from the container only when one was bound; it is destroyed
				// either way.
				if (bannerView != null) {
					if(container != null){
						container.removeView(bannerView);
					}
					bannerView.destroy();
				}
			}
		});
	}
	
	@Override
	public void onError(Ad ad, AdError adError) {
		Log.e(logTag, "banner failed to load: " + adError.getErrorMessage());
		if(listener != null){
			listener.onAdLoadFailed();
		}
	}

	@Override
	public void onAdLoaded(Ad ad) {
		Log.d(logTag, "banner Loaded");
		if(listener != null){
			listener.onAdLoaded();
		}
	}

	@Override
	public void onAdClicked(Ad ad) {
		Log.d(logTag, "banner Clicked");
		if(listener != null){
			listener.onAdClick();
		}
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		Log.d(logTag, "banner impression logged!");
		if(listener != null){
			listener.onAdShow();
		}
		// Cleared after each impression so that no new banner bidder is created while this flag is
		// false.
		AdConfig.getInstance().fbBannerRota = false;
	}
}
