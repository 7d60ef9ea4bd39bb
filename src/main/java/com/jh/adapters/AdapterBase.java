/*
 * Holds the state a bidding adapter shares with its controller and routes the host's calls to that
 * controller. getBidPrice gives a meaningful value only after the latch passed to preLoadAd has
 * opened. Every routed call does nothing when configure made no controller. The report and win-map
 * methods only log, with each line tagged by the platform id and the concrete class name.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.jh.config.AdPlatConfig;
import com.jh.config.AdapterConfig;
import com.jh.config.BidConfig;
import com.jh.g.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Base of the bidding adapters: the host's handle on one ad platform. The ad work goes to the
 * adapter's current AdController.
 */
public abstract class AdapterBase {
    protected Context ctx;
    protected BidConfig bidConfig;
    protected AdapterConfig adzConfig;
    protected AdPlatConfig adPlatConfig;
    protected AdController mCurrentAdController;
    protected String mPlacementId;
    /**
     * Filled in by subclasses while they parse their ids, and null until then.
     */
    protected String mAppId;
    /**
     * Set by subclasses once their ids are complete; it starts as false.
     */
    protected boolean isCheck;
    /**
     * Kept so that loadAd can hand it to the controller again before every load.
     */
    private AdListener2 listener;
    private HashMap<String, String> winMap;

    protected void setConfig(AdapterConfig adzConfig, int platId) {
        this.adzConfig = adzConfig;
        // A new AdPlatConfig is built on every call, with only platId set; adIdVals stays null.
        this.adPlatConfig = new AdPlatConfig();
        this.adPlatConfig.platId = platId;
    }

    public void configure(AdapterConfig adapterConfig, BidConfig bidConfig) {
    }

    @Nullable
    public Bidder createAd() {
        return null;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public int getAdPlatId() {
        // Returns 0 before setConfig has run.
        return adPlatConfig == null ? 0 : adPlatConfig.platId;
    }

    public void setAdListener(AdListener2 listener) {
        this.listener = listener;
        // If no controller exists yet, the stored listener reaches a later controller through
        // loadAd.
        if (mCurrentAdController != null) {
            mCurrentAdController.setListener(listener);
        }
    }

    /**
     * Hands the latch to the controller, which counts it down when its price is known. Without a
     * controller, or if the controller fails to start, the latch is counted down at once.
     */
    public void preLoadAd(CountDownLatch latch) {
        if (mCurrentAdController == null) {
            latch.countDown();
            return;
        }
        try {
            mCurrentAdController.setCompletionLatch(latch);
        } catch (RuntimeException e) {
            log("preLoadAd failed: " + e);
            latch.countDown();
        }
    }

    public double getBidPrice() {
        // Returns 0 both when there is no controller and when the controller's cache failed.
        return mCurrentAdController == null ? 0 : mCurrentAdController.getBidPrice();
    }

    public void receiveBidResult(boolean isWin, double price, int type, Map<String, Object> data) {
        if (mCurrentAdController != null) {
            mCurrentAdController.notifyBidResult(isWin, price, type, data);
        }
    }

    public void loadAd(com.facebook.biddingkit.j.Bid bid) {
        if (mCurrentAdController != null) {
            if (listener != null) {
                mCurrentAdController.setListener(listener);
            }
            // Runs after the listener is rebound, so load events reach the latest listener given
            // to setAdListener.
            mCurrentAdController.loadAd(bid);
        }
    }

    public void showAd() {
        if (mCurrentAdController != null) {
            mCurrentAdController.showAd();
        }
    }

    public void setRootView(ViewGroup view) {
        if (mCurrentAdController != null) {
            mCurrentAdController.bindView(view);
        }
    }

    /**
     * The load timed out; the host reports the failure itself.
     */
    public void setLoadBack() {
        log("load timed out");
        if (mCurrentAdController != null) {
            // Destroy is delegated to the controller. The Chartboost controllers' destroy is
            // empty, so their cached ad stays in place.
            mCurrentAdController.destroy();
        }
    }

    public void setWinMap(HashMap<String, String> winMap) {
        this.winMap = winMap;
        log("win map " + winMap);
    }

    public void reportBidPriceRequest() {
        log("bid price request");
    }

    public void reportBidPriceRequestSuccess() {
        log("bid price request success");
    }

    public void reportBidPriceRequestFail(String errorCode) {
        log("bid price request fail " + errorCode);
    }

    public void reportBidPriceHeigh() {
        log("bid price won");
    }

    public void onResume() {
    }

    public void onPause() {
    }

    private void log(String msg) {
        // Lines come out as the platform id, the class name and the message, e.g. "128
        // ChartboostAdapter load timed out".
        LogUtil.LogDByDebug(getAdPlatId() + " " + getClass().getSimpleName() + " " + msg);
    }
}
