/*
 * Shares one Chartboost SDK start-up, and separately one Helium SDK start-up, across all ad
 * adapters through a lazily created singleton. initSDK applies GDPR consent and calls
 * Chartboost.startWithAppId inside a Runnable passed to CommonUtil.startAsyncTask. Listeners that
 * arrive while that start is pending are queued, and the completion callback answers every queued
 * listener once and then clears the queue. The init and isRequesting flags decide each call: a
 * finished start answers at once, a pending one only enqueues, otherwise a new start begins.
 * initHeliumSDK uses the same guard with its own two flags and no listener, and pushes GDPR flags
 * to Helium through configSdk only after Helium reports success.
 */
package com.jh.adapters;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.LoggingLevel;
import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.GDPR;
import com.jh.g.CommonUtil;
import com.jh.g.LogUtil;
import com.pdragon.common.UserAppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述  ChartBoost 多个pid 公用一个appid appSignature 初始化管理类 不做过多的回调
 */
public class ChartBoostInitManager {
    private final static String TAG = "ChartBoostInitManager ";
    /**
     * Created on the first getInstance call; the single instance holds the flags and listener
     * queue shared by every adapter.
     */
    private static ChartBoostInitManager instance;
    private boolean init = false;   // 是否初始化成功
    private boolean isRequesting = false;   //是否正在请求初始化
    /**
     * Listeners waiting for the pending Chartboost start; emptied after each success or failure,
     * so each queued listener is answered at most once.
     */
    private List<InitListener> listenerList = new ArrayList<>(); //初始化成功或者失败的回调集合

    /**
     * Helium keeps its own pair of flags, so its start-up state is tracked apart from the
     * Chartboost one.
     */
    private boolean isHeliumInit = false;   // 是否初始化成功
    private boolean isHeliumRequesting = false; //是否正在请求初始化

    /**
     * Callback for initSDK; onInitFail receives the StartError from Chartboost, which is annotated
     * as possibly null.
     */
    public interface  InitListener {

        void onInitSucceed();

        void onInitFail(@Nullable StartError error);
    }

    public static ChartBoostInitManager getInstance(){
        // The first check skips the lock on the common path; the second check inside the lock
        // keeps two racing first calls from creating two instances.
        if(instance == null){
            synchronized (ChartBoostInitManager.class){
                if(instance == null){
                    instance = new ChartBoostInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 ChartBoost SDK
     */
    public void initSDK(Context context, String appId, String appSignature, InitListener listener) {
        log("开始初始化");
        //如果已经初始化 直接返回
        if (init){
            // Already started: the caller is answered at once and no new start is attempted.
            if (listener != null){
                listener.onInitSucceed();
            }
            return;
        }
        //是否正在请求调用init方法，如果没有，则调用init方法
        if (!isRequesting){
            // Set before the task is queued, so calls arriving during the start take the else
            // branch and only add their listener.
            isRequesting = true;
            if (listener != null) {
                listenerList.add(listener);
            }
            CommonUtil.getInstance().startAsyncTask(new Runnable() {
                @Override
                public void run() {
                    log("initialize");
                    boolean locationEea = CommonUtil.getInstance().isLocationEea(context);              // GDPR 用户是否位于欧盟
                    boolean allowPersonalAds = CommonUtil.getInstance().isAllowPersonalAds(context);    // GDPR 用户是否同意个性化广告
                    log("ChartBoost Adapter 初始化成功 GDPR是否位于欧盟：" + locationEea + " GDPR是否同意个性化广告：" + allowPersonalAds);
                    // Consent is added before startWithAppId; outside the EEA no GDPR object is
                    // added at all.
                    if (locationEea){
                        if (allowPersonalAds){  //位于欧盟用户且同意个性化广告 GDPR.BEHAVIORAL
                            GDPR gdpr = new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL);
                            Chartboost.addDataUseConsent(context, gdpr);
                        }else {     //位于欧盟用户且不同意个性化广告
                            GDPR gdpr = new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL);
                            Chartboost.addDataUseConsent(context, gdpr);
                        }
                    }
                    Chartboost.startWithAppId(context, appId, appSignature, new StartCallback() {
                        @Override
                        public void onStartCompleted( @Nullable  StartError error) {
                            if(error == null){
                                log("初始化成功");
                                // After a success init stays true, so isInit lets adapters skip
                                // starting again and later initSDK calls answer immediately.
                                init = true;
                                isRequesting = false;
                                for (InitListener listener : listenerList) {
                                    if (listener != null){
                                        listener.onInitSucceed();
                                    }
                                }
                                listenerList.clear();
                            }else{
                                log("初始化失败");
                                // Clearing isRequesting on failure means the next initSDK call
                                // begins a fresh start attempt instead of only queueing.
                                init = false;
                                isRequesting = false;
                                for (InitListener listener : listenerList) {
                                    if (listener != null){
                                        listener.onInitFail(error);
                                    }
                                }
                                listenerList.clear();
                            }
                        }
                    });
                    // The logging level is set after startWithAppId has been called, and only in
                    // debug builds.
                    if (UserAppHelper.isDebugVersion()) {
                        Chartboost.setLoggingLevel(LoggingLevel.ALL);
                    }
                }
            });
        }else {
            // A start is already pending, so the listener waits in the queue and is answered by
            // that start's callback.
            if (listener != null) {
                listenerList.add(listener);
            }
        }
    }


    /**
     * 获取是否初始化成功
     */
    public boolean isInit(){
        return init;
    }


    /**
     * 初始化 Helium SDK
     */
    public void initHeliumSDK(Context context,String appId, String appSignature) {
        //如果已经初始化完成，不再初始化
        log(" 开始初始化 ");
        // The method takes no listener, so callers get no completion signal; repeated calls after
        // a success just log and return.
        if (isHeliumInit) {
            log(" HeliumSDK 已经初始化完成 ");
            return;
        }
        //正在初始化，不需要再初始化
        if (!isHeliumRequesting) {
            log("initHeliumSDK: 1 ctx: " + context);
            isHeliumRequesting = true;
            CommonUtil.getInstance().startAsyncTask(
                    new Runnable() {
                        @Override
                        public void run() {
                            HeliumSdk.start(context, appId, appSignature,
                                    new HeliumSdk.HeliumSdkListener() {
                                        @Override
                                        public void didInitialize(Error error) {
                                            if (error != null) {
                                                // Failure clears the pending flag, so a later call
                                                // starts Helium again.
                                                isHeliumInit = false;
                                                isHeliumRequesting = false;
                                                log("Helium SDK failed to initialize. Reason: " + error.getMessage());
                                            } else {
                                                isHeliumInit = true;
                                                isHeliumRequesting = false;
                                                log("Helium SDK initialized successfully");
                                                // GDPR settings are pushed to Helium only after a
                                                // successful start.
                                                configSdk(context);
                                            }
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * SDK 初始化完成之后调用此方法，将GDPR配置传递给三方
     */
    private void configSdk(Context context) {

        boolean locationEea = CommonUtil.getInstance().isLocationEea(context);              // GDPR 用户是否位于欧盟
        boolean allowPersonalAds = CommonUtil.getInstance().isAllowPersonalAds(context);    // GDPR 用户是否同意个性化广告
        log("Helium SDK 初始化成功 GDPR是否位于欧盟：" + locationEea + " GDPR是否同意个性化广告：" + allowPersonalAds);

        // Mapping: in the EEA with consent gives subject true and consent true; in the EEA without
        // consent gives subject true and consent false; outside the EEA gives subject false and
        // consent true.
        if (locationEea){
            // record that the user data is subject to GDPR restrictions
            HeliumSdk.setSubjectToGDPR(true);
            if (allowPersonalAds){
                // record that the user has granted consent to use their data
                HeliumSdk.setUserHasGivenConsent(true);
            }else {
                HeliumSdk.setUserHasGivenConsent(false);
            }

        }else {
            HeliumSdk.setSubjectToGDPR(false);
            HeliumSdk.setUserHasGivenConsent(true);
        }
    }

    /**
     * Every message gets the TAG prefix and goes through LogUtil's debug logging.
     */
    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }
}
