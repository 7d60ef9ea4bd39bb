/*
 * Loads an AppLovin rewarded video from a bid payload and plays it, forwarding SDK events to an
 * AdListener2. The class itself implements every AppLovin listener it needs, so one instance
 * serves as load, click, display, reward and playback listener. The flow is setListener, loadAd,
 * adReceived storing the ad, then showAd consuming it once. Reward outcomes are only logged.
 * Completion is reported when playback ends.
 */
package com.facebook.biddingkitsample.applovin.controller;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.biddingkit.j.Bid;
import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;

import java.util.Map;

/**
 * Implementing all five listener interfaces lets showAd pass this in every listener slot and
 * adReceived receive load results.
 */
public class RewardedVideoController extends AdController implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {

    private static String TAG = "DAU-Bidding-ApplRVideoController";

    private Context context;
    private AdListener2 listener;

    /**
     * Set by adReceived and cleared by loadAd and showAd. It is non-null only while an ad is
     * ready.
     */
    @Nullable
    AppLovinAd loadedAd;

    /**
     * 初始化
     */
    public RewardedVideoController(Context context) {
        this.context = context;
    }

    /**
     * 设置监听
     */
    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * 加载广告
     */
    @Override
    public void loadAd(Bid bid) {

        Log.d(TAG, " loadAd ");

        // 加载广告
        if (listener != null) {
            listener.onAdRequest();
        }

        // Clears the previous ad so an old ad is not shown while a new one loads.
        if (loadedAd != null) {
            loadedAd = null;
        }

        // The bid payload serves as the AppLovin ad token, and this object receives the load
        // outcome.
        AppLovinSdk.getInstance(context).getAdService().loadNextAdForAdToken(bid.getPayload(), this);

    }

    /**
     * 显示激励
     */
    @Override
    public void showAd() {

        Log.d(TAG, " showAd ");

        // Does nothing when no ad is loaded, so calling showAd before onAdLoaded is silently
        // ignored.
        if (loadedAd != null) {

            // A fresh incentivized interstitial is created per show, and this controller fills
            // each listener argument.
            AppLovinIncentivizedInterstitial.create(context)
                    .show(loadedAd, context, this, this, this, this);

            // Cleared right after show, so a second showAd without a new loadAd does nothing.
            loadedAd = null;
        }
    }

    @Override
    public void bindView(ViewGroup viewGroup) {

    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {

        loadedAd = appLovinAd;

        Log.d(TAG, " adReceived ");

        // 加载成功
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void failedToReceiveAd(int errorCode) {

        // Only logged. The listener is told of the failure without the code.
        Log.e(TAG, " failed to load: " + errorCode);

        // 加载失败
        if (listener != null) {
            listener.onAdLoadFailed();
        }

    }

    @Override
    public void destroy() {

    }


    /**
     * Forwarded as onAdShow, which the listener contract uses for impression reporting.
     */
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

    @Override
    public void adClicked(AppLovinAd appLovinAd) {

        Log.d(TAG, " adClicked ");

        // 广告点击事件
        if (listener != null) {
            listener.onAdClick();
        }
    }

    /**
     * Reward verification is logged only. This class never calls onAdRewarded.
     */
    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {

        Log.d(TAG, " userRewardVerified ");
    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {

        Log.d(TAG, " userOverQuota ");
    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {


        Log.d(TAG, " userRewardRejected ");
    }

    /**
     * Failure of reward validation is also only logged, and the listener hears nothing.
     */
    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int i) {


        Log.d(TAG, " validationRequestFailed ");
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {


        Log.d(TAG, " videoPlaybackBegan ");
    }

    /**
     * onAdCompleted fires whenever playback ends, whatever percentage or full-watch flag the SDK
     * passes in v and b.
     */
    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {


        Log.d(TAG, " videoPlaybackEnded ");

        // 播放完成
        if (listener != null) {
            listener.onAdCompleted();
        }
    }
}
