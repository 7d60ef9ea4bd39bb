/*
 * Loads an AppLovin interstitial from a bid payload and shows it in a dialog, forwarding SDK
 * events to an AdListener2. The expected order is setListener, then loadAd, then waiting for
 * onAdLoaded, then showAd. The controller itself is the load listener, and adReceived stores the
 * ad that showAd later consumes. Every listener call is guarded, so a missing listener just drops
 * events.
 */
package com.facebook.biddingkitsample.applovin.controller;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.biddingkit.j.Bid;
import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;

public class InterstitialController extends AdController implements AppLovinAdLoadListener {

    private  static  String TAG = "DAU-Bidding-ApplInterstController";

    private Context context;

    /**
     * Holds the ad between adReceived and showAd. A null value means there is nothing ready to
     * show.
     */
    @Nullable
    AppLovinAd loadedAd;

    private AdListener2 listener;

    public InterstitialController(Context context) {
        this.context = context;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(Bid bid) {

        Log.d(TAG, " loadAd ");

        // 加载广告
        if (listener != null) {
            listener.onAdRequest();
        }

        // Drops any previous ad so showAd cannot present a stale ad while the new load is pending.
        if (loadedAd != null) {
            loadedAd = null;
        }

        // The bid payload is used as the AppLovin ad token. The result arrives later through
        // adReceived or failedToReceiveAd on this object.
        AppLovinSdk.getInstance(context).getAdService().loadNextAdForAdToken(bid.getPayload(), this);
    }

    @Override
    public void showAd() {

        Log.d(TAG, " showAd ");

        // Calling showAd with nothing loaded does nothing and fires no callback.
        if (loadedAd != null) {

            AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);

            interstitialAd.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {


                    Log.d(TAG, " adClicked ");

                    // 广告点击事件
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }
            });

            interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {

                    Log.d(TAG, " adDisplayed ");

                    // 广告显示
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {

                    Log.d(TAG, " adHidden ");

                    // 广告隐藏
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }
            });

            // A new dialog is built for each show, with click and display listeners attached
            // before rendering so no early event is missed.
            interstitialAd.showAndRender(loadedAd);

            // Cleared after showing, so each loaded ad is shown at most once and a new loadAd is
            // needed before the next show.
            loadedAd = null;

        }
    }

    /**
     * An interstitial renders full-screen, so there is no view to bind.
     */
    @Override
    public void bindView(ViewGroup viewGroup) {

    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {

        Log.d(TAG, " adReceived ");

        loadedAd = appLovinAd;
        // 加载成功
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void failedToReceiveAd(int errorCode) {

        // The error code is only logged. onAdLoadFailed carries no reason.
        Log.d(TAG, " failed to load: " + errorCode);

        // 加载失败
        if (listener != null) {
            listener.onAdLoadFailed();
        }

    }

    /**
     * Nothing is released here. The stored ad is dropped only by loadAd or showAd.
     */
    @Override
    public void destroy() {

    }
}
