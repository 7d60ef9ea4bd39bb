/*
 * Bids for a Mintegral banner slot through BidManager, then loads, places and releases the
 * matching MBBannerView. setCompletionLatch requests a bid sized to the screen width by 56dp,
 * using the third comma-separated ID, and stores the price and response before counting the latch
 * down on every outcome. After the auction, notifyBidResult sends a win or loss notice on the
 * stored response, loadAd builds the banner and loads it from the bid token, showAd puts it into
 * the container given to bindView, and destroy removes and releases it. Banner events go to the
 * AdListener2, and all view work is posted to the UI thread of the Activity context.
 */
package com.facebook.biddingkitsample.mintegral;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.biddingkit.j.Bid;
import com.facebook.biddingkitsample.adcore.AdController;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.jh.config.BidConfig;
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.pdragon.common.UserAppHelper;
import com.pdragon.common.utils.CommonUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class MintegralBannerAdController extends AdController {
    private static String logTag = "DAU-Bidding-MintegralBannerAdController";

    private BidConfig adConfig;
    private AdListener2 listener;
    private Context context;
    private MBBannerView bannerView;
    /**
     * SDK price times 100, or 0 when no usable bid came back.
     */
    private double price;
    /**
     * Response from the latest auction; null when the bid failed or lacked a token or price, which
     * skips both the notices and the banner load.
     */
    private BidResponsed bidResponse;
    /**
     * Set by bindView; showAd adds nothing while it is null.
     */
    private ViewGroup container;

    public MintegralBannerAdController(Context context, BidConfig bidConfig) {
        this.context = context;
        this.adConfig = bidConfig;
    }

    @Override
    public void bindView(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void setCompletionLatch(CountDownLatch completionLatch) {
        // The ID string needs at least three comma-separated entries; all three are logged, but
        // only the third is used, as the unit ID.
        String[] IDValsAll = adConfig.adIdVals.split(",");
        Log.d(logTag," setIDVals 0 : " + IDValsAll[0]);
        Log.d(logTag," setIDVals 1 : " + IDValsAll[1]);
        Log.d(logTag," setIDVals 2 : " + IDValsAll[2]);
        // Cleared before each auction so a failed bid cannot leave the previous round's response
        // or price in place.
        bidResponse = null;
        price = 0;
        String unitId = IDValsAll[2];
        // The bid request is sized to the full screen width and a height of 56dp converted to
        // pixels.
        BidManager bidManager = new BidManager(new BannerBidRequestParams("", unitId , CommonUtil.getScreenWidth(context) , CommonUtil.dip2px(context, 56)));
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String s) {
                Log.d(logTag, "onFailed msg " + s);
                completionLatch.countDown();
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                Log.d(logTag, "onSuccessed bidResponsed " + bidResponsed);
                // A response counts only when it has both a token and a price; otherwise price
                // stays 0. Example: a price string of "1.5" becomes a bid of 150.0.
                if (bidResponsed != null && !TextUtils.isEmpty(bidResponsed.getBidToken()) && !TextUtils.isEmpty(bidResponsed.getPrice())) {
                    price = Double.parseDouble(bidResponsed.getPrice()) * 100;
                    bidResponse = bidResponsed;
                }
                // Counted down on every success callback, usable or not, so the caller's wait also
                // ends on this path.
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
        // No notice is sent when this controller had no usable bid.
        if (bidResponse == null)
            return;
        if (win) {
            bidResponse.sendWinNotice(UserAppHelper.curApp());
        } else {
            // A loss is always reported with the price-not-highest code, whatever winPrice holds.
            bidResponse.sendLossNotice(UserAppHelper.curApp(), BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public void loadAd(Bid winner) {
        Log.d(logTag, " loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }
        // Parses the IDs again, with the same three-entry requirement, to get the same unit ID
        // that the bid used.
        String[] IDValsAll = adConfig.adIdVals.split(",");
        Log.d(logTag," setIDVals 0 : " + IDValsAll[0]);
        Log.d(logTag," setIDVals 1 : " + IDValsAll[1]);
        Log.d(logTag," setIDVals 2 : " + IDValsAll[2]);
        String unitId = IDValsAll[2];
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is created inside the UI-thread runnable because it is an Android View.
                bannerView = new MBBannerView(context);
                // Uses the same screen width and 56dp height as the bid request.
                bannerView.init(new BannerSize(5 , CommonUtil.getScreenWidth(context) , CommonUtil.dip2px(context, 56)), "", unitId);
                bannerView.setAllowShowCloseBtn(false);

                //设置刷新时间
                //Set refresh time
                bannerView.setRefreshTime(0);

                bannerView.setBannerAdListener(new BannerAdListener() {
                    @Override
                    public void closeFullScreen(MBridgeIds mBridgeIds) {

                    }

                    @Override
                    public void onLoadFailed(MBridgeIds mBridgeIds, final String s) {
                        Log.e(logTag, "onLoadFailed: " + s);
                        if (listener != null) {
                            listener.onAdLoadFailed();
                        }
                    }

                    @Override
                    public void onLogImpression(MBridgeIds mBridgeIds) {
                        Log.d(logTag, "onLogImpression");
                        // The listener's show event follows the logged impression, not the showAd
                        // call.
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                        Log.d(logTag, "onLoadSuccessed");
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onLeaveApp(MBridgeIds mBridgeIds) {

                    }

                    @Override
                    public void showFullScreen(MBridgeIds mBridgeIds) {

                    }

                    @Override
                    public void onClick(MBridgeIds mBridgeIds) {
                        Log.d(logTag, "banner Clicked");
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }

                    @Override
                    public void onCloseBanner(MBridgeIds mBridgeIds) {

                    }
                });
                // Loading needs the auction's bid token; with no stored response the view stays
                // unloaded and no load callback is triggered.
                if (bannerView != null && bidResponse!= null) {
                    bannerView.loadFromBid(bidResponse.getBidToken());
                }

            }
        });
    }

    @Override
    public void showAd() {
        Log.d(logTag, " showAdView ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a bound container nothing is added.
                if (container != null) {
                    // Clears everything the container held, so the banner ends up as its only
                    // child.
                    container.removeAllViews();
                    // Same 56dp height as the bid request, full parent width, centered in a
                    // RelativeLayout parent.
                    int setHeight = CommonUtil.dip2px(UserAppHelper.curApp(), 56);
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, setHeight);
                    params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    if (bannerView != null) {
                        bannerView.setLayoutParams(params2);
                        container.addView(bannerView);
                    }
                }
            }
        });
    }

    @Override
    public void destroy() {
        releaseBanner();
    }

    /**
     * On the UI thread, removes the banner from its container before releasing it, then clears the
     * field so a later showAd adds nothing.
     */
    private void releaseBanner() {
        Log.d(logTag, " freeAd");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    if (container != null) {
                        container.removeView(bannerView);
                    }
                    bannerView.release();
                    bannerView = null;
                }
            }
        });
    }
}
