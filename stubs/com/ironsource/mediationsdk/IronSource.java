/*
 * Stand-in for the IronSource demand-only SDK entry (com.ironsource.mediationsdk.IronSource): start with an app key,
 * a generated bidding token, loads from an ad markup and shows, answered on the main looper to the listener set last.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class IronSource {

    public enum AD_UNIT {
        INTERSTITIAL,
        REWARDED_VIDEO
    }

    private static String appKey;
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> readyRewardedVideos = new HashSet<>();

    /**
     * Only the app key is kept in this stub; the activity and the listed ad units are ignored,
     * whereas the IronSource SDK initializes the ad units it is given.
     */
    public static void initISDemandOnly(Activity activity, String key, AD_UNIT... adUnits) {
        appKey = key;
    }

    /**
     * Empty in this stub, so the consent value is dropped; the IronSource SDK records it for its
     * ad requests.
     */
    public static void setConsent(boolean consent) {
    }

    /**
     * Empty in this stub; the IronSource SDK turns on debug logging for its adapters here.
     */
    public static void setAdaptersDebug(boolean debug) {
    }

    /** A token for the bid request; null until the SDK is started with an app key. */
    public static String getISDemandOnlyBiddingData() {
        return TextUtils.isEmpty(appKey) ? null : UUID.randomUUID().toString();
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyRewardedVideos.contains(instanceId);
    }

    public static void loadISDemandOnlyInterstitialWithAdm(String instanceId, String adm) {
        boolean filled = fills(adm);
        post(() -> {
            ISDemandOnlyInterstitialListener listener = interstitialListener;
            if (filled) {
                readyInterstitials.add(instanceId);
            }
            if (listener == null) {
                return;
            }
            if (filled) {
                listener.onInterstitialAdReady(instanceId);
            } else {
                listener.onInterstitialAdLoadFailed(instanceId, new IronSourceError());
            }
        });
    }

    public static void loadISDemandOnlyRewardedVideoWithAdm(String instanceId, String adm) {
        boolean filled = fills(adm);
        post(() -> {
            ISDemandOnlyRewardedVideoListener listener = rewardedVideoListener;
            if (filled) {
                readyRewardedVideos.add(instanceId);
            }
            if (listener == null) {
                return;
            }
            if (filled) {
                listener.onRewardedVideoAdLoadSuccess(instanceId);
            } else {
                listener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError());
            }
        });
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        boolean ready = readyInterstitials.remove(instanceId);
        post(() -> {
            ISDemandOnlyInterstitialListener listener = interstitialListener;
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onInterstitialAdShowFailed(instanceId, new IronSourceError());
                return;
            }
            listener.onInterstitialAdOpened(instanceId);
            listener.onInterstitialAdClosed(instanceId);
        });
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        boolean ready = readyRewardedVideos.remove(instanceId);
        post(() -> {
            ISDemandOnlyRewardedVideoListener listener = rewardedVideoListener;
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError());
                return;
            }
            listener.onRewardedVideoAdOpened(instanceId);
            listener.onRewardedVideoAdRewarded(instanceId);
            listener.onRewardedVideoAdClosed(instanceId);
        });
    }

    /** A started SDK fills a load that carries an ad markup when the test's setting says so. */
    private static boolean fills(String adm) {
        return StandInFill.fill && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(adm);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
