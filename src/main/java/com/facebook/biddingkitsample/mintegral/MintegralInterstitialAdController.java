/*
 * Bids for a Mintegral interstitial video through BidManager, then loads and plays the winning
 * creative with MBBidInterstitialVideoHandler. setCompletionLatch runs the auction with the third
 * comma-separated ID, keeping the price times 100 and the response, and counts the latch down on
 * every outcome. notifyBidResult sends a win or loss notice on that response. loadAd, which must
 * follow a successful bid, builds a new handler on the UI thread and loads from the bid token, and
 * showAd plays it once the handler reports ready. Handler events are passed to the AdListener2,
 * and the context must be an Activity because of the casts.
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
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.pdragon.common.UserAppHelper;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class MintegralInterstitialAdController extends AdController {

    private static String logTag = "DAU-Bidding-MintegralInterstitialAdController";

    private MBBidInterstitialVideoHandler interstitialHandler;
    private BidConfig adConfig;
    private AdListener2 listener;
    private Context context;
    /**
     * SDK price times 100, or 0 when the latest auction gave no usable bid.
     */
    private double price;
    /**
     * Response from the latest auction, or null; it supplies the notices and the token that loadAd
     * loads from.
     */
    private BidResponsed bidResponse;

    public MintegralInterstitialAdController(Context context, BidConfig bidConfig) {
        this.context = context;
        this.adConfig = bidConfig;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void setCompletionLatch(CountDownLatch completionLatch) {
        // At least three comma-separated entries are required, and only the third is used, as the
        // unit ID.
        String[] IDValsAll = adConfig.adIdVals.split(",");
        Log.d(logTag," setIDVals 0 : " + IDValsAll[0]);
        Log.d(logTag," setIDVals 1 : " + IDValsAll[1]);
        Log.d(logTag," setIDVals 2 : " + IDValsAll[2]);
        // Cleared before each auction so a failed bid cannot carry over the previous round's
        // state.
        bidResponse = null;
        price = 0;
        String unitId = IDValsAll[2];
        // Unlike the banner request, the interstitial bid takes no size; its first argument is
        // left empty.
        BidManager bidManager = new BidManager("", unitId);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String s) {
                Log.d(logTag, "onFailed msg " + s);
                completionLatch.countDown();
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                Log.d(logTag, "onSuccessed bidResponsed " + bidResponsed);
                // Both a token and a price are needed; example: a price of "2.35" becomes a bid of
                // 235.0.
                if (bidResponsed != null && !TextUtils.isEmpty(bidResponsed.getBidToken()) && !TextUtils.isEmpty(bidResponsed.getPrice())) {
                    price = Double.parseDouble(bidResponsed.getPrice()) * 100;
                    bidResponse = bidResponsed;
                }
                // Released on every success callback, usable or not, so the caller's wait ends on
                // this path too.
                completionLatch.countDown();
            }
        });
        bidManager.bid();
    }

    @Override
    public double getBidPrice() {
        return price;
    }

    @Override
    public void notifyBidResult(boolean win, double winPrice, int type, Map<String, Object> extra) {
        // No notice is sent without a usable bid of this controller's own.
        if (bidResponse == null)
            return;
        if (win) {
            bidResponse.sendWinNotice(UserAppHelper.curApp());
        } else {
            // A loss is always reported with the price-not-highest code, whatever winPrice holds.
            bidResponse.sendLossNotice(UserAppHelper.curApp(), BidLossCode.bidPriceNotHighest());
        }
    }

    /**
     * Nothing to bind, because the interstitial is shown full screen without a container.
     */
    @Override
    public void bindView(ViewGroup container) {

    }

    @Override
    public void loadAd(Bid winner) {
        Log.d(logTag, " loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }
        // Parses the IDs again, with the same three-entry requirement, to reach the unit ID that
        // the bid used.
        String[] IDValsAll = adConfig.adIdVals.split(",");
        Log.d(logTag," setIDVals 0 : " + IDValsAll[0]);
        Log.d(logTag," setIDVals 1 : " + IDValsAll[1]);
        Log.d(logTag," setIDVals 2 : " + IDValsAll[2]);
        String unitId = IDValsAll[2];
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each loadAd builds a fresh handler and drops the reference to any earlier one.
                if (interstitialHandler != null) {
                    interstitialHandler = null;
                }
                //创建MBBidInterstitialVideoHandler对象，设置unitId、placementId
                //Create MBBidInterstitialVideoHandler object, set unitId, placementId
                interstitialHandler = new MBBidInterstitialVideoHandler(
                        context, "", unitId
                );

                interstitialHandler.setInterstitialVideoListener(new NewInterstitialListener() {

                    @Override
                    public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
                        Log.d(logTag, " onLoadCampaignSuccess ");
                    }

                    @Override
                    public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
                        Log.d(logTag, " onResourceLoadSuccess ");
                        // Loaded resources are not enough: the handler must also report the bid
                        // ready, or the listener gets a load failure.
                        if (interstitialHandler.isBidReady()) {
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
                    public void onResourceLoadFail(MBridgeIds mBridgeIds, final String s) {
                        Log.d(logTag, " onResourceLoadFail " + s);
                        if (listener != null) {
                            listener.onAdLoadFailed();
                        }
                    }

                    @Override
                    public void onAdShow(MBridgeIds mBridgeIds) {
                        Log.d(logTag, " onAdShow ");
                        // The listener's show event comes from the SDK's show callback, not from
                        // the showAd call.
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                        Log.d(logTag, " onAdClose ");
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onShowFail(MBridgeIds mBridgeIds, final String s) {
                        Log.d(logTag, " onShowFail ");
                        if (listener != null) {
                            listener.onAdShowFailed(s);
                        }
                    }

                    @Override
                    public void onAdClicked(MBridgeIds mBridgeIds) {
                        Log.d(logTag, " onAdClicked ");
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }

                    @Override
                    public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

                    }

                    @Override
                    public void onVideoComplete(MBridgeIds mBridgeIds) {
                        Log.d(logTag, " onVideoComplete ");
                    }

                    @Override
                    public void onEndcardShow(MBridgeIds mBridgeIds) {

                    }
                });
                // Precondition: a successful bid must have stored bidResponse; if it is null, this
                // line throws NullPointerException on the UI thread.
                interstitialHandler.loadFromBid(bidResponse.getBidToken());
            }
        });
    }

    @Override
    public void showAd() {
        Log.d(logTag, " showAd ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the handler is missing or not ready, nothing is shown and the show fails.
                if (interstitialHandler != null && interstitialHandler.isBidReady()) {
                    interstitialHandler.showFromBid();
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
