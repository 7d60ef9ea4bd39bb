/*
 * Loads and shows Chartboost interstitials for one placement, reading "appId,appSignature,pid"
 * from adPlatConfig.adIdVals. startRequestAd makes sure the shared ChartBoostInitManager has
 * started Chartboost, then builds an Interstitial and calls cache(). The shared
 * interstitialCallback turns Chartboost's load, show, click and dismiss events into the base
 * adapter's notify calls. isRequest and isNotifyClose stop repeated success and close reports
 * within one request, and both are reset in startRequestAd and onFinishClearCache.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.jh.b.AdInterstitialConfig;
import com.jh.config.AdPlatConfig;
import com.jh.d.AdInterstitialListener;
import com.jh.g.LogUtil;

public class ChartboostInterstitialAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_ID = 709;
    private static String TAG = "709------ChartBoost Inters ";
    private boolean isNotifyClose = false;  //是否通知关闭广告 true 如果已经触发关闭广告 后续不在通知
    private String pid;
    private Interstitial chartboostInterstitial;
    private boolean isRequest = false;  // 是否已通知请求成功
    /**
     * One callback object serves every Interstitial this adapter creates, so its flags belong to
     * the adapter rather than to a single ad.
     */
    private InterstitialCallback interstitialCallback = new InterstitialCallback() {

        @Override
        public void onAdLoaded( @NonNull  CacheEvent cacheEvent, @Nullable CacheError cacheError) {
            log("onAdLoaded " + cacheEvent + " " + cacheError);
            // ctx is cast to Activity; a null or finishing activity drops the event without any
            // notification.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (cacheError == null) {
                // Only the first successful load per request reaches notifyRequestAdSuccess; later
                // ones are only logged.
                if (isRequest){
                    log("请求成功 重复触发");
                }else {
                    isRequest = true;
                    log("请求成功");
                    notifyRequestAdSuccess();
                }

            } else {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                // The message stays empty when the error carries no exception, so the failure text
                // is then just "location:0 ".
                String msg = "";
                if (cacheError != null && cacheError.getException() != null){
                    msg = cacheError.getException().getMessage();
                }
                log("请求失败 load error code:0 " + msg);
                notifyRequestAdFail("location:0 " + msg);
            }
        }

        @Override
        public void onAdShown( @NonNull  ShowEvent showEvent, @Nullable ShowError showError) {
            log("onAdShown :" + showEvent + " " + showError);
            // A ShowError is reported through notifyShowAdError with code 0 and the exception
            // message, instead of notifyShowAd.
            if (showError != null){
                String msg = "";
                if (showError != null && showError.getException() != null){
                    msg = showError.getException().getMessage();
                }
                notifyShowAdError(0,msg);
            }else {
                notifyShowAd();
            }
        }

        @Override
        public void onAdClicked( @NonNull  ClickEvent clickEvent, @Nullable  ClickError clickError) {
            log("点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdRequestedToShow( @NonNull  ShowEvent showEvent) {

        }

        @Override
        public void onAdDismiss( @NonNull  DismissEvent dismissEvent) {
            // Blocks a second close report for the same ad until the flags are reset.
            if (isNotifyClose) {
                return;
            }
            log("关闭广告");
            isNotifyClose = true;
            notifyCloseAd();
        }

        @Override
        public void onImpressionRecorded( @NonNull  ImpressionEvent impressionEvent) {
            log(" onImpressionRecorded");
        }
    };

    public ChartboostInterstitialAdapter(Context ctx, AdInterstitialConfig config, AdPlatConfig adPlatConfig, AdInterstitialListener listener) {
        super(ctx, config, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Example: "a,b,c" splits into appId "a", appSignature "b" and pid "c"; "a,b" has length
        // 2, so the request returns false.
        String[] adsStr = adPlatConfig.adIdVals.split(",");
        // Flags are reset before the ids are checked, so even a failed request clears the previous
        // ad's state.
        isNotifyClose = false;
        isRequest = false;
        if (adsStr.length < 3) {
            return false;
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
            //SDK 没有初始化时需要在初始化SDK
            //初始化检测 返回值false 初始化
            if(!ChartBoostInitManager.getInstance().isInit()){
                // When Chartboost has not started, this request triggers the start and returns
                // false; only a later request, after the start succeeds, caches an ad.
                ChartBoostInitManager.getInstance().initSDK(ctx, appId, appSignature, null);
                return false;
            }
            //重新请求广告
            chartboostInterstitial = new Interstitial(pid, interstitialCallback, null);
            chartboostInterstitial.cache();

            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log(" showAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // show() runs on the activity's UI thread and is skipped if no ad was requested
                // yet.
                if (chartboostInterstitial != null) {
                    chartboostInterstitial.show();
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        finish();
    }

    @Override
    public boolean isLoaded() {
        // With no interstitial object nothing is loaded; otherwise the SDK's cache state decides.
        if (chartboostInterstitial == null){
            return false;
        }
        log("isLoad: " + chartboostInterstitial.isCached() );
        return chartboostInterstitial.isCached();
    }

    /**
     * 请求完成后 清除 广告控制变量
     */
    @Override
    public void onFinishClearCache() {
        // Skipped when the activity is gone; the flags are then reset by the next startRequestAd.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log(" onFinishClearCache");
        isNotifyClose = false;
        isRequest = false;
    }


    private void log(String msg) {
        // The prefix is rebuilt from adPlatConfig.platId on every call, replacing the initial TAG
        // value.
        TAG = adPlatConfig.platId + " ------ChartBoost Inters ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    @Override
    public void onResume() {

    }
}
