/*
 * Loads and shows Chartboost rewarded videos for one placement, reading "appId,appSignature,pid"
 * from adPlatConfig.adIdVals. Chartboost must first be started through ChartBoostInitManager
 * before a Rewarded ad is cached. rewardedCallback maps Chartboost events to the base adapter's
 * notify calls using four per-request flags: isRequest marks the first load success, isStartVideo
 * marks a successful show, isCompleteReward limits the reward to one, and isNotifyClose limits the
 * close report to one. All four are reset in startRequestAd and onFinishClearCache.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.jh.config.AdPlatConfig;
import com.jh.g.LogUtil;

public class ChartboostRewardedAdapter extends BaseRewardedVideoAdapter {
    public static final int ADPLAT_ID = 709;
    private static String TAG = "709------ChartBoost Video ";
    private boolean isNotifyClose = false;  //是否通知关闭广告 true 如果已经触发关闭广告 后续不在通知
    private String pid;
    private boolean isStartVideo = false;  //是否播放了视频
    private Rewarded rewarded;
    private boolean isRequest = false;  //是否已通知请求成功 重复的成功回调只做记录
    private boolean isCompleteReward = false;      //是否完成奖励

    private RewardedCallback rewardedCallback = new RewardedCallback() {
        @Override
        public void onAdLoaded( @NonNull CacheEvent cacheEvent, @Nullable CacheError cacheError) {
            log("onAdLoaded " + cacheEvent + " " + cacheError);
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The first success per request notifies; repeated success callbacks are only logged.
            if (cacheError == null) {
                if (isRequest){
                    log("请求成功 重复回调..");
                }else {
                    isRequest = true;
                    log("请求成功");
                    notifyRequestAdSuccess();
                }

            } else {
                log("请求失败 load error:" + cacheError);
                // 如果已开始播放 则按关闭广告处理
                if (cacheError != null && isStartVideo){
                    isNotifyClose = true;
                    notifyCloseVideoAd();
                    log("播放失败 ... 播放时无网络....");
                }else {
                    notifyRequestAdFail("error:" + cacheError);
                }

            }
        }

        @Override
        public void onAdShown(@NonNull ShowEvent showEvent, @Nullable ShowError showError) {
            log("onAdShown :" + showEvent + " " + showError);
            // A ShowError goes to notifyShowAdError with code 0; isStartVideo stays false, so no
            // reward can follow.
            if (showError != null){
                String msg = "";
                if (showError != null && showError.getException() != null){
                    msg = showError.getException().getMessage();
                }
                notifyShowAdError(0,msg);
            }else {
                // Marking the start here is what lets onRewardEarned pay out later.
                isStartVideo = true;
                notifyVideoStarted();
            }
        }

        @Override
        public void onAdClicked( @NonNull  ClickEvent clickEvent, @Nullable  ClickError clickError) {
            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdDismiss( @NonNull  DismissEvent dismissEvent) {

            // Also true after a load error during playback, so that close is not reported twice.
            if (isNotifyClose) {
                return;
            }
            log(" 关闭广告");
            isNotifyClose = true;
            notifyCloseVideoAd();
        }

        @Override
        public void onImpressionRecorded(@NonNull ImpressionEvent impressionEvent) {
            log(" onImpressionRecorded");
        }

        @Override
        public void onRewardEarned(@NonNull  RewardEvent rewardEvent) {
            // Reward events that arrive before a successful show are ignored.
            if (!isStartVideo){
                log(" 未开始播放, 不触发奖励！");
                return;
            }

            // Example: two reward events after one show produce one completed and one rewarded
            // notification.
            if (isCompleteReward){
                return;
            }
            isCompleteReward = true;
            log(" 播放完成");
            notifyVideoCompleted();
            // Completion is notified before the reward, and the reward is sent with an empty
            // string.
            notifyVideoRewarded("");
        }

        @Override
        public void onAdRequestedToShow( @NonNull  ShowEvent showEvent) {

        }
    };

    public ChartboostRewardedAdapter(Context context, com.jh.b.AdRewardedConfig config, AdPlatConfig adPlatConfig, com.jh.d.AdRewardedListener adapterListener) {
        super(context, config,adPlatConfig,adapterListener);
    }

    @Override
    public boolean isLoaded() {
        if (rewarded == null){
            return false;
        }
        log("isLoad: " + rewarded.isCached() );
        return rewarded.isCached();
    }

    @Override
    public boolean startRequestAd() {
        log(" 开始请求广告");
        // Flags are reset before the ids are checked, so the next ad starts from a clean state
        // even if this request fails.
        String[] adsStr = adPlatConfig.adIdVals.split(",");
        isNotifyClose = false;
        isStartVideo = false;
        isRequest = false;
        isCompleteReward = false;
        // Fewer than three comma-separated parts fails the request; parts after the third are
        // ignored.
        if (adsStr.length < 3) {
            return  false;
        }

        String appId = adsStr[0];
        String appSignature = adsStr[1];
        pid = adsStr[2];
        log("appid : " + appId);
        log(" pid : " + pid);
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSignature) && !TextUtils.isEmpty(pid)) {

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }

            //初始化检测 返回值false 初始化
            if(!ChartBoostInitManager.getInstance().isInit()){
                // If Chartboost has not started, this call starts it and reports failure; an ad is
                // cached only on a later request.
                ChartBoostInitManager.getInstance().initSDK(ctx, appId, appSignature, null);
                return false;
            }
            // A new Rewarded replaces the previous one, and isLoaded and startShowAd act on this
            // one.
            rewarded = new Rewarded(pid, rewardedCallback, null);
            rewarded.cache();
            return true;

        }
        return false;
    }

    @Override
    public void startShowAd() {

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log(" startShowAd");
        ((Activity) ctx).runOnUiThread(() -> {
            // show runs on the activity's UI thread and does nothing if no ad was requested.
            if (rewarded != null) {
                rewarded.show();
            }
        });
    }


    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        finish();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFinishClearCache() {
        // Skipped when the activity is finishing; the flags are then reset at the next
        // startRequestAd.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log(" onFinishClearCache");
        isStartVideo = false;
        isRequest = false;
        isNotifyClose = false;
        isCompleteReward = false;
    }

    private void log(String msg) {
        // The rebuilt prefix uses platId and ends in lowercase "video", unlike the initial TAG.
        TAG = adPlatConfig.platId + " ------ChartBoost video ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
