/*
 * Runs a header-bidding round against the MBridge bid API and then loads and shows the rewarded
 * video that won. setCompletionLatch asks BidManager for a bid and releases the caller's latch
 * once a result or failure arrives; getBidPrice then reports the scaled price. notifyBidResult
 * sends a win or loss notice for the kept bid response. loadAd builds a bid-driven handler from
 * that response's token and forwards its callbacks to the AdListener2; showAd plays the video once
 * the handler reports it is ready. The order of calls is setCompletionLatch, wait on the latch,
 * then loadAd and showAd.
 */
package com.facebook.biddingkitsample.mintegral;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.biddingkit.j.Bid;
import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.jh.config.BidConfig;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.pdragon.common.UserAppHelper;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class MintegralRewardedVideoAdController extends AdController {

    private static String TAG = "DAU-Bidding-MintegralRewardedVideoAdController";
    private MBBidRewardVideoHandler rewardVideoHandler;
    private AdListener2 listener;
    /**
     * Bid response of the latest round, or null when that round failed or returned no token or
     * price; loadAd reads its token and notifyBidResult sends notices only while it is set.
     */
    private BidResponsed bidResponse;
    private Context context;
    private BidConfig bidConfig;
    /**
     * Scaled bid price of the latest round; it stays 0 when the round yields no usable bid.
     */
    private double price;

    public MintegralRewardedVideoAdController(Context context, BidConfig bidConfig) {
        this.context = context;
        this.bidConfig = bidConfig;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void setCompletionLatch(CountDownLatch latch) {
        // adIdVals must hold at least three comma-separated values, because index 2 is the unit id
        // and indexes 0 to 2 are all logged; fewer values throw ArrayIndexOutOfBoundsException.
        String[] strs = bidConfig.adIdVals.split(",");
        Log.d(TAG, " setIDVals 0 : " + strs[0]);
        Log.d(TAG, " setIDVals 1 : " + strs[1]);
        Log.d(TAG, " setIDVals 2 : " + strs[2]);
        // Cleared before each request so that a failed round never reports the price or response
        // of an earlier one.
        bidResponse = null;
        price = 0;
        String unitId = strs[2];
        String appId = "";
        BidManager bidManager = new BidManager(appId, unitId);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String s) {
                Log.d(TAG, "onFailed msg " + s);
                // The latch is counted down on failure too, so the waiting caller is released, and
                // price stays 0.
                latch.countDown();
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                Log.d(TAG, "onSuccessed bidResponsed " + bidResponsed);
                if (null != bidResponsed) {
                    // A response counts only when it has both a token and a price; otherwise
                    // nothing is kept and the price stays 0.
                    if (!TextUtils.isEmpty(bidResponsed.getBidToken()) && !TextUtils.isEmpty(bidResponsed.getPrice())) {
                        double bid = Double.parseDouble(bidResponsed.getPrice());
                        // Example: a price string of "1.25" parses to 1.25 and is stored as 125.
                        price = bid * 100; //注意：此处需要乘以100
                        bidResponse = bidResponsed;
                    }
                }
                // Counted down on every success path, including a null response; the writes above
                // happen before countDown, so a thread returning from await sees them.
                latch.countDown();
            }
        });
        bidManager.bid();
    }

    @Override
    public double getBidPrice() {
        return price;
    }


    @Override
    public void notifyBidResult(boolean isWin, double priceRMB, int adtype, Map<String, Object> extra) {
        // No notice is sent when the round produced no usable bid.
        if (bidResponse == null) {
            return;
        }
        if (isWin) {
            bidResponse.sendWinNotice(UserAppHelper.curApp());
        } else {
            // priceRMB, adtype and extra are not used here; a loss is always reported with the
            // bidPriceNotHighest code.
            bidResponse.sendLossNotice(UserAppHelper.curApp(), BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public void bindView(ViewGroup adContainer) {
    }


    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }
        // Same layout rule as in setCompletionLatch: index 2 of adIdVals is the unit id.
        String[] strs = bidConfig.adIdVals.split(",");
        Log.d(TAG, " setIDVals 0 : " + strs[0]);
        Log.d(TAG, " setIDVals 1 : " + strs[1]);
        Log.d(TAG, " setIDVals 2 : " + strs[2]);
        String unitId = strs[2];
        // The handler is built on the UI thread through a cast of the constructor's context, so
        // that context must be an Activity or the cast throws ClassCastException.
        String appId = "";
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardVideoHandler != null) {
                    rewardVideoHandler = null;
                }
                // Each loadAd creates a fresh handler for the unit id, and after the listener is
                // attached it loads from the token of the bid response kept by setCompletionLatch.
                rewardVideoHandler = new MBBidRewardVideoHandler(context, appId, unitId);
                rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                    @Override
                    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                        Log.d(TAG, " onVideoLoadSuccess ");
                        // A finished video load is reported as loaded only if the handler also
                        // says the bid is ready; otherwise it is reported as a load failure.
                        if (rewardVideoHandler.isBidReady()) {
                            if (listener != null) {
                                listener.onAdLoaded();
                            }
                        } else {
                            if (listener != null) {
                                listener.onAdLoadFailed();
                            }
                        }
                    }

                    @Override
                    public void onLoadSuccess(MBridgeIds mBridgeIds) {
                        // Only logs; the loaded event is sent from onVideoLoadSuccess instead.
                        Log.d(TAG, " onLoadSuccess ");
                    }

                    @Override
                    public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
                        Log.d(TAG, " onVideoLoadFail ");
                        if (listener != null) {
                            listener.onAdLoadFailed();
                        }
                    }

                    @Override
                    public void onShowFail(MBridgeIds mBridgeIds, String s) {
                        Log.d(TAG, " onShowFail ");
                        if (listener != null) {
                            listener.onAdShowFailed(s);
                        }
                    }

                    @Override
                    public void onAdShow(MBridgeIds mBridgeIds) {
                        Log.d(TAG, " onAdShow ");
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                        Log.d(TAG, " onAdClose ");
                        if (listener != null) {
                            // The close is forwarded without the RewardInfo, so the listener does
                            // not learn from this call whether a reward was earned.
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onEndcardShow(MBridgeIds mBridgeIds) {
                        Log.d(TAG, " onEndcardShow ");
                    }

                    @Override
                    public void onVideoComplete(MBridgeIds mBridgeIds) {
                        Log.d(TAG, " onVideoComplete ");
                        if (listener != null) {
                            // Video completion is forwarded as onAdCompleted.
                            listener.onAdCompleted();
                        }
                    }

                    @Override
                    public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                        Log.d(TAG, " onVideoAdClicked ");
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }
                });
                //load ad
                rewardVideoHandler.loadFromBid(bidResponse.getBidToken());
            }
        });
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAd ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows nothing if no load happened or the bid is not ready, and the show fails.
                if (rewardVideoHandler != null && rewardVideoHandler.isBidReady()) {
                    // Plays the video loaded from the bid; this branch runs only while the handler
                    // reports the bid as ready.
                    rewardVideoHandler.showFromBid();
                } else if (listener != null) {
                    listener.onAdShowFailed("not ready");
                }
            }
        });
    }

    @Override
    public void destroy() {

    }
}
