/*
 * Runs one round of ad bidding next to a price waterfall. Bids are gathered from client-side
 * adapters and from one server-side adapter, and a single winning bid is chosen. Its price is
 * compared with a waterfall price, and the winning adapter is then loaded and shown; when it
 * closes, the next round starts. The expected call order is setBidAdListener, which creates the
 * handler every timer uses, then setAdType and setBidConifig to build adapters, then startGitBid,
 * isBidWon, loadBid and showBid. Progress is kept in the integer mState, which the is* query
 * methods read and adapter callbacks through controllerBidAdListener update.
 */
package com.jh.bid;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.adapters.AdapterBase;
import com.jh.config.AdapterConfig;
import com.jh.config.BidConfig;
import com.jh.g.LogUtil;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BidController {

    /**
     * The four error strings below are matched against a bid entry's price error in getPriceError,
     * which turns each into a numeric code.
     */
    private static String TIME_OUT = "timeout";

    private static String NO_BID = "nobid";

    private static String INVAILID_REQUEST = "invalidrequest";

    private static String UNKNOWN_ERROR = "unknownerror";

    private static int STATE_GET_BID_TIMEOUT = 1; //bid请求时间超时

    private static int STATE_SUCCESS_BID = 2; //bid 返回胜出者的价格,SDK外部拉去胜出者展示广告,和bid胜出者价格做比较

    private static int STATE_SUCCESS_PRICE = 3; //bid 胜出展示广告

    private static int STATE_FAILE_PRICE = 4; //bid 失败,用原瀑布流引擎展示广告

    private static int STATE_LOAD_BID = 5; //bid 调用loadAd加载广告

    private static int STATE_LOAD_BID_SUCCESS = 6; //bid 加载广告成功

    private static int STATE_LOAD_BID_FAILE = 7; //bid 加载广告失败

    private static int STATE_SHOW_BID = 8; //bid 显示广告

    private static int STATE_SHOW_BID_SUCCESS = 9; //bid 展示广告成功

    private static int STATE_BID_CLOSE = 10; //bid 关闭广告

    /**
     * Starting state, before any round has run. startGitBid accepts it as a state a new round may
     * start from.
     */
    private static int STATE_START_BID = -1;

    private static int STATE_GET_BID = 0; //bid 请求中


    private Context ctx;
    String TAG = "DAUBidController";

    private AdapterConfig config;
    /**
     * Set only by setBidConifig: true when the config carries at least one bid entry. Every public
     * entry point returns early while it is false.
     */
    private boolean isBidOpen;

    /**
     * Outward listener of the hosting code. Adapter callbacks reach it through
     * controllerBidAdListener, and auction results reach it as onAdBidAuction and onAdBidPrice.
     */
    private com.facebook.biddingkitsample.adcore.AdListener2 mBidAdListener;
    /**
     * Start time shared by two timings: gitBid resets it for the auction log, and onAdRequest
     * resets it again for the load log. The S2S branch also subtracts it to work out how much of
     * the timeout is left.
     */
    private long mTime;

    //C2S
    private boolean hasC2S;
    /**
     * The two completion flags, this one and isS2SComplete, are the join point of the round.
     * Whichever side finishes second calls setBidAuctionBack.
     */
    private boolean isC2SComplete;
    /**
     * Each side has its own ABTest holding a test experiment and a control experiment. The test
     * experiment is set as current when the ABTest is created.
     */
    private com.facebook.biddingkitsample.b.ABTest mC2SAbTest;
    private com.facebook.biddingkit.a.Experiment mC2STestA;
    private com.facebook.biddingkit.a.Experiment mC2SControl;
    private com.facebook.biddingkitsample.b.Waterfall mC2SWaterfall;

    private com.facebook.biddingkitsample.applovin.ApplovinAdapter mApplovinAdapter;
    private String mApplovinBidToken;

    private List<com.facebook.biddingkitsample.adapter.FacebookAdapter> mFacebookAdapterList;
    private String mFacebookBidToken;

    private com.facebook.biddingkitsample.tapjoy.TapjoyAdapter mTapjoyAdapter;
    private String mTapjoyBidToken;

    private com.facebook.biddingkitsample.chartboost.ChartboostAdapter mChartboostAdapter;
    private com.facebook.biddingkitsample.ironsource.IronSourceAdapter mIronSourceAdapter;
    private com.facebook.biddingkitsample.mintegral2.MintegralAdapter mMintegralAdapter;
    private com.facebook.biddingkitsample.pangle.PangleAdapter mPangleAdapter;
    private com.facebook.biddingkitsample.inmobi.InmobiAdapter mInmobiAdapter;
    private com.facebook.biddingkitsample.hybid.adapter.HybidAdapter mHybidAdapter;
    private com.facebook.biddingkitsample.max.MaxAdapter mMaxAdapter;
    private com.facebook.biddingkitsample.amazon.AmazonBidAdapter mAmazonAdapter;

    private com.facebook.biddingkit.a.ABAuction mC2SABAuction;
    private com.facebook.biddingkit.w.BidCollection mC2SKitWaterFall;

    //S2S

    private boolean hasS2S;
    private com.facebook.biddingkit.a.ABAuction mS2SABAuction;
    private com.facebook.biddingkit.w.BidCollection mS2SKitWaterFall;
    private com.facebook.biddingkitsample.b.ABTest mS2SAbTest;
    private com.facebook.biddingkit.a.Experiment mS2STestA;
    private com.facebook.biddingkit.a.Experiment mS2SControl;
    private com.facebook.biddingkitsample.b.Waterfall mS2SWaterfall;
    private com.facebook.biddingkitsample.vungle.VungleAdapter mVungleAdapter;
    private boolean isS2SComplete;

    /**
     * Entry chosen by setBidAuctionBack. Both loadBid and the no-argument notifyDisplayWinner read
     * it, so it must be set before either is called.
     */
    private com.facebook.biddingkit.w.WaterfallEntry mSuccessBid;
    /**
     * Adapter that owns mSuccessBid. Lifecycle calls, root view, load and show are forwarded to
     * it, and closeBid clears it.
     */
    private AdapterBase mWinBidAdapter;
    /**
     * Set when the Vungle prepare step outlives the bid timeout, so that a late onPrepareSuccess
     * is ignored rather than starting a second S2S auction.
     */
    private boolean isPrepareTimeOut;

    /**
     * Created in setBidAdListener and bound to the calling thread's Looper. All three timeouts and
     * the delayed start are posted to it, so setBidAdListener must run before startGitBid.
     */
    private Handler mHandler;
    /**
     * Holds one of the STATE_* codes. Each startGitBid, isNotReady and is* check is a test against
     * this value.
     */
    private int mState = STATE_START_BID;
    /**
     * One map, mutated in place and returned by reference from getWinPriceMap and
     * getDefaultPriceMap. Callers holding it see later writes. Keys are winPrice, losePrice and
     * losePlat.
     */
    HashMap<String, String> winPriceMap = new HashMap<>();
    private String AdType;

    /**
     * Number of entries in the current result that passed isHigherFloorPirce. Only the first of
     * them, when count reaches 1, is taken as the winner.
     */
    private int count;
    /**
     * Raw price of the winning entry, reset to -1 at the start of each merge. isBidWon divides it
     * by 100000 before comparing.
     */
    private double bidWonPrice;
    /**
     * Waterfall price whose display notice was put off because the ad was cached. Zero means
     * nothing is pending, so notifyBeforeWinner skips it.
     */
    private double beforeWinPrice = 0.0;

    public boolean isBidOpen() {
        return isBidOpen;
    }

    /**
     * Bidding starts closed. It opens only once setBidConifig supplies bid entries.
     */
    public BidController(Context context) {
        ctx = context;
        isBidOpen = false;
        init();
    }

    /**
     * Starts the token fetch before the experiments are built, so tokens can arrive while
     * configuration runs. Tokens come back through bidTokenListener; startGitBid waits 5 s when
     * one is still missing.
     */
    private void init() {
        com.facebook.biddingkitsample.adcore.BidTokenTask task = new com.facebook.biddingkitsample.adcore.BidTokenTask(ctx, bidTokenListener);
        task.execute(true,true);
        createC2SAbTest();
        createC2SWaterfallEntries();
        createS2SAbTest();
        createS2SWaterfallEntries();
        com.facebook.biddingkit.config.BiddingKit.initialize(ctx);
        com.facebook.biddingkit.config.BiddingKit.setLoggingEnabled(true);
    }

    /**
     * Registers a test experiment and a control experiment and makes the test one current.
     * buildC2SAuction adds every real bidder to the test experiment, and the control experiment
     * gets only a null bidder.
     */
    private void createC2SAbTest() {
        mC2SAbTest = new com.facebook.biddingkitsample.b.ABTest();
        mC2STestA = new com.facebook.biddingkitsample.b.NamedExperiment("c2stest");
        mC2SControl = new com.facebook.biddingkitsample.b.NamedExperiment("c2scontrol");

        mC2SAbTest.addExperiment(mC2STestA);
        mC2SAbTest.addExperiment(mC2SControl);

        mC2SAbTest.setCurrentExperiment(mC2STestA);
    }

    private void createC2SWaterfallEntries() {
        // A fresh, empty waterfall is passed into each C2S auction run as its input.
        mC2SWaterfall = new com.facebook.biddingkitsample.b.Waterfall();
    }

    private void createS2SAbTest() {
        mS2SAbTest = new com.facebook.biddingkitsample.b.ABTest();
        mS2STestA = new com.facebook.biddingkitsample.b.NamedExperiment("s2stest");
        mS2SControl = new com.facebook.biddingkitsample.b.NamedExperiment("s2scontrol");

        mS2SAbTest.addExperiment(mS2STestA);
        mS2SAbTest.addExperiment(mS2SControl);

        mS2SAbTest.setCurrentExperiment(mS2STestA);
    }

    private void createS2SWaterfallEntries() {
        mS2SWaterfall = new com.facebook.biddingkitsample.b.Waterfall();
    }

    /**
     * Only the adapter that won the last round receives lifecycle calls. Before any win, or after
     * a close, nothing is forwarded.
     */
    public void onResume() {
        if(mWinBidAdapter != null){
            mWinBidAdapter.onResume();
        }
    }

    public void onPause() {
        if(mWinBidAdapter != null){
            mWinBidAdapter.onPause();
        }
    }

    /**
     * Also creates mHandler on the calling thread, which ties the timers of this controller to
     * that thread's Looper.
     */
    public void setBidAdListener(com.facebook.biddingkitsample.adcore.AdListener2 bidAdListener) {
        this.mBidAdListener = bidAdListener;
        mHandler = new Handler();
    }

    public void setAdType(String type) {
        this.AdType = type;
    }

    //vungle 790
    public void setBidConifig(AdapterConfig adapterConfig) {
        // A null adapterConfig leaves the previous config in place and closes bidding. An empty
        // bid list also closes bidding, with no adapters built.
        List<BidConfig> bidconfigs = null;
        if (adapterConfig != null) {
            this.config = adapterConfig;
            bidconfigs = adapterConfig.bidPlatVirIds;
        }
        log(" setConifig bidconfigs : " + bidconfigs);
        // Each BidConfig is turned into at most one adapter by createAdapters. Listing the same
        // platform twice reuses a single-instance adapter, but adds a second Facebook adapter.
        if (bidconfigs != null && bidconfigs.size() > 0) {
            isBidOpen = true;
            for (int i = 0; i < bidconfigs.size(); i++) {
                createAdapters(bidconfigs.get(i));

            }
        } else {
            isBidOpen = false;
        }
        // On the closed path the hasC2S and hasS2S flags are left as they were.
        if (!isBidOpen()) {
            return;
        }
        // Client-side bidding is on when any Facebook adapter exists, or when any other
        // client-side adapter passes isCheck. Facebook adapters count even if none passes isCheck.
        if ((mFacebookAdapterList != null && mFacebookAdapterList.size() > 0)
                || (mApplovinAdapter != null && mApplovinAdapter.isCheck())
                || (mTapjoyAdapter != null && mTapjoyAdapter.isCheck())
                || (mChartboostAdapter != null && mChartboostAdapter.isCheck())
                || (mIronSourceAdapter != null && mIronSourceAdapter.isCheck())
                || (mMintegralAdapter != null && mMintegralAdapter.isCheck())
                || (mPangleAdapter != null && mPangleAdapter.isCheck())
                || (mInmobiAdapter != null && mInmobiAdapter.isCheck())
                || (mHybidAdapter != null && mHybidAdapter.isCheck())
                || (mMaxAdapter != null && mMaxAdapter.isCheck())
                || (mAmazonAdapter != null && mAmazonAdapter.isCheck())) {
            hasC2S = true;
        }
        // Vungle is the only server-side bidder, so its isCheck alone turns on the S2S branch.
        if (mVungleAdapter != null && mVungleAdapter.isCheck()) {
            hasS2S = true;
        }
    }

    /**
     * Matches the id against the two Facebook-style id families first, then against single ids for
     * the other adapters. Ids that match nothing create no adapter.
     */
    private void createAdapters(BidConfig bidConfig) {
        // An id matches a family either exactly or through its first three digits of a five-digit
        // id. For example, 73712 / 100 = 737 matches, while 7370 / 100 = 73 does not.
        if (bidConfig.platformId == 737 || bidConfig.platformId / 100 == 737
                || bidConfig.platformId == 854 || bidConfig.platformId / 100 == 854) {
            if (mFacebookAdapterList == null) {
                mFacebookAdapterList = new ArrayList<>();
            }

            // Each matching BidConfig gets its own Facebook adapter, keyed by platformId.
            // getBidAdapter later tells them apart by that id.
            com.facebook.biddingkitsample.adapter.FacebookAdapter fbAdapter = new com.facebook.biddingkitsample.adapter.FacebookAdapter(ctx, bidConfig.platformId);
            fbAdapter.configure(config, bidConfig);
            fbAdapter.setAdListener(controllerBidAdListener);
            mFacebookAdapterList.add(fbAdapter);
        } else {
            switch (bidConfig.platformId) {
                case 738: {
                    // Single-instance adapters are created once and configured again on each call.
                    // The last BidConfig for an id sets the final settings.
                    if (mTapjoyAdapter == null) {
                        mTapjoyAdapter = new com.facebook.biddingkitsample.tapjoy.TapjoyAdapter(ctx);
                    }
                    mTapjoyAdapter.initAdapter(config, bidConfig);
                    mTapjoyAdapter.setAdListener(controllerBidAdListener);
                    // The Tapjoy bid token is filled in only when this connect succeeds. Until
                    // then startGitBid keeps delaying its first auction.
                    mTapjoyAdapter.connect(tapjoyConnectListener);
                    break;
                }
                case 786: {
                    if (mApplovinAdapter == null) {
                        mApplovinAdapter = new com.facebook.biddingkitsample.applovin.ApplovinAdapter(ctx);
                    }
                    mApplovinAdapter.configure(config, bidConfig);
                    mApplovinAdapter.setAdListener(controllerBidAdListener);
                    break;
                }
                case 790: {
                    if (mVungleAdapter == null) {
                        mVungleAdapter = new com.facebook.biddingkitsample.vungle.VungleAdapter(ctx);
                    }
                    mVungleAdapter.setup(config, bidConfig);
                    mVungleAdapter.setAdListener(controllerBidAdListener);
                    break;
                }
                case 128: {
                    if (mChartboostAdapter == null) {
                        mChartboostAdapter = new com.facebook.biddingkitsample.chartboost.ChartboostAdapter(ctx);
                    }
                    mChartboostAdapter.configure(config, bidConfig);
                    mChartboostAdapter.setAdListener(controllerBidAdListener);
                    break;
                }
                case 6744: {
                    if (mIronSourceAdapter == null) {
                        mIronSourceAdapter = new com.facebook.biddingkitsample.ironsource.IronSourceAdapter(ctx);
                    }
                    mIronSourceAdapter.initialize(config, bidConfig);
                    mIronSourceAdapter.setAdListener(controllerBidAdListener);
                    break;
                }
                case 789: {
                    if (mMintegralAdapter == null) {
                        mMintegralAdapter = new com.facebook.biddingkitsample.mintegral2.MintegralAdapter(ctx);
                    }
                    mMintegralAdapter.initAdapter(config, bidConfig);
                    mMintegralAdapter.setAdListener(controllerBidAdListener);
                    break;
                }
                case 818: {
                    if (mPangleAdapter == null) {
                        mPangleAdapter = new com.facebook.biddingkitsample.pangle.PangleAdapter(ctx);
                    }
                    mPangleAdapter.init(config, bidConfig);
                    mPangleAdapter.setAdListener(controllerBidAdListener);
                    break;
                }
                case 850: {
                    if (mInmobiAdapter == null) {
                        mInmobiAdapter = new com.facebook.biddingkitsample.inmobi.InmobiAdapter(ctx);
                    }
                    mInmobiAdapter.initBidding(config, bidConfig);
                    mInmobiAdapter.setAdListener(controllerBidAdListener);
                    break;
                }
                case 851: {
                    if (mHybidAdapter == null) {
                        mHybidAdapter = new com.facebook.biddingkitsample.hybid.adapter.HybidAdapter(ctx);
                    }
                    mHybidAdapter.configure(config, bidConfig);
                    mHybidAdapter.setAdListener(controllerBidAdListener);
                    break;
                }
                case 859: {
                    if (mMaxAdapter == null) {
                        mMaxAdapter = new com.facebook.biddingkitsample.max.MaxAdapter(ctx, bidConfig.platformId);
                    }
                    mMaxAdapter.initialize(config, bidConfig);
                    mMaxAdapter.setAdListener(controllerBidAdListener);
                    break;
                }
                case 872: {
                    if (mAmazonAdapter == null) {
                        mAmazonAdapter = new com.facebook.biddingkitsample.amazon.AmazonBidAdapter(ctx);
                    }
                    mAmazonAdapter.initialize(config, bidConfig);
                    mAmazonAdapter.setAdListener(controllerBidAdListener);
                    break;
                }
            }
        }

    }

    /**
     * Sends the display notice that isBidWon put off because the ad was cached, then clears it so
     * it is sent only once.
     */
    public void notifyBeforeWinner() {
        if (!isBidOpen()) {
            log(" notifyBeforeWinner isBidOpen false ");
            return;
        }
        log(" notifyBeforeWinner beforeWinPrice " + beforeWinPrice);
        if (beforeWinPrice != 0) {
            notifyDisplayWinner(beforeWinPrice);
            beforeWinPrice = 0.0;
        }

    }

    /**
     * Starts a round only from a resting state. The round begins at once when the needed tokens
     * are present, or after 5 s when they are not.
     */
    public void startGitBid() {
        if (!isBidOpen()) {
            log(" startGitBid isBidOpen false ");
            return;
        }
        log(" startGitBid mState " + mState);
        // Neither a round in flight (GET_BID), nor a pending win (SUCCESS_BID, SUCCESS_PRICE), nor
        // a load in progress can start a new round.
        boolean canRequest = mState == STATE_START_BID || mState == STATE_GET_BID_TIMEOUT || mState == STATE_FAILE_PRICE
                || mState == STATE_LOAD_BID_FAILE || mState == STATE_BID_CLOSE;
        // Banners may also start a new round while the current winner is showing, which other ad
        // types cannot do.
        if (TextUtils.equals(AdType, "banner")) {
            canRequest = canRequest || mState == STATE_SHOW_BID || mState == STATE_SHOW_BID_SUCCESS;
        }
        log(" startGitBid canRequest " + canRequest);
        if (canRequest) {
            // A token counts as missing only for an adapter that exists. For example, with no
            // Tapjoy adapter, a null Tapjoy token does not cause a delay.
            if (((mFacebookAdapterList != null && mFacebookAdapterList.size() > 0) && mFacebookBidToken == null)
                    ||(mTapjoyAdapter != null && mTapjoyBidToken == null)
                    ||(mApplovinAdapter != null && mApplovinBidToken == null)) {
                log(" startGitBid delay ");
                // Setting GET_BID before the delay blocks a second startGitBid during the 5 s
                // wait. The delayed run then goes ahead whether or not the tokens arrived.
                mState = STATE_GET_BID;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gitBid();
                    }
                }, 5000);
            } else {
                gitBid();
            }
        }

    }

    /**
     * The overall timeout is armed before either auction starts. It is cancelled only in
     * setBidWinAdapter, so a round with no winner still ends in GET_BID_TIMEOUT.
     */
    private void gitBid() {
        mState = STATE_GET_BID;
        startBidTimeOut();
        mTime = System.currentTimeMillis();
        // S2S starts first because its prepare step eats into the same timeout budget. C2S is then
        // started straight after, on the same call.
        if (hasS2S) {
            startBidS2S();
        }
        if (hasC2S) {
            startBidC2S();
        }
        if (mBidAdListener != null) {
            mBidAdListener.onAdBidAuction();
        }
    }


    // Start Auction

    private void startBidC2S() {
        // Clears the last result and completion flag before building, so an old collection can
        // never be merged into this round.
        mC2SKitWaterFall = null;
        isC2SComplete = false;
        mC2SABAuction = buildC2SAuction();
        com.facebook.biddingkit.d.AuctionListener c2sAuctionListener = new com.facebook.biddingkit.d.AuctionListener() {
            @Override
            public void onAuctionCompleted(com.facebook.biddingkit.w.BidCollection bidCollection) {
                log("BidC2S Auction Completed");
                mC2SKitWaterFall = bidCollection;
                isC2SComplete = true;

                // The round is merged here only when the S2S side is already done, or when no S2S
                // side exists. Otherwise the S2S listener does the merge.
                if (hasS2S) {
                    if (hasS2S && isS2SComplete) {
                        setBidAuctionBack();
                        log("Auction Completed time : " + (System.currentTimeMillis() - mTime) / 1000);
                    }
                } else {
                    setBidAuctionBack();
                    log("Auction Completed time : " + (System.currentTimeMillis() - mTime) / 1000);
                }

            }
        };
        // The auction result arrives in the listener above, which stores it in mC2SKitWaterFall.
        mC2SABAuction.startABAuction(mC2SWaterfall, c2sAuctionListener);
    }

    /**
     * When Vungle fails isCheck, nothing is started and isS2SComplete stays false, so a C2S
     * completion waits on it.
     */
    private void startBidS2S() {

        mS2SKitWaterFall = null;
        isS2SComplete = false;
        if (mVungleAdapter != null && mVungleAdapter.isCheck()) {
            // The prepare timeout is armed before prepareAuction, because the prepare callback may
            // never come.
            startAuctionPrepareTimeOut();
            mVungleAdapter.prepareAuction(new com.facebook.biddingkitsample.vungle.VungleAdapter.PrepareCallback() {
                @Override
                public void onPrepareSuccess() {
                    log("mVungleAdapter onPrepareSuccess");
                    // After the prepare timeout has fired, the S2S side has already been marked
                    // complete with no result, so a late prepare must not start an auction.
                    if (isPrepareTimeOut) {
                        log("mVungleAdapter isPrepareTimeOut true");
                        return;
                    }
                    // Cancelling here stops the timeout runnable from marking S2S complete while
                    // the auction is still running.
                    cancelAuctionPrepareTimeOut();
                    long prepareTime = System.currentTimeMillis() - mTime;
                    log("mVungleAdapter prepare Complete time: " + prepareTime);
                    mS2SABAuction = buildS2SAuction();
                    com.facebook.biddingkit.d.AuctionListener s2sAuctionListener = new com.facebook.biddingkit.d.AuctionListener() {
                        @Override
                        public void onAuctionCompleted(com.facebook.biddingkit.w.BidCollection bidCollection) {
                            log("BidS2S Auction Completed");
                            mS2SKitWaterFall = bidCollection;
                            isS2SComplete = true;
                            if (hasC2S) {
                                if (hasC2S && isC2SComplete) {
                                    setBidAuctionBack();
                                    log("Auction Completed time : " + (System.currentTimeMillis() - mTime) / 1000);
                                }
                            } else {
                                setBidAuctionBack();
                                log("Auction Completed time : " + (System.currentTimeMillis() - mTime) / 1000);
                            }


                        }
                    };
                    // The auction gets only what is left of the bid timeout after preparing. For
                    // example, bidTimeOut 3 and prepareTime 800 ms give 3000 - 800 = 2200 ms. The
                    // cast applies to bidTimeOut alone, before the multiply.
                    long auctionTimeOut = (long) config.bidTimeOut * 1000 - prepareTime;
                    log("mVungleAdapter auctionTimeOut time: " + auctionTimeOut);
                    mS2SABAuction.startABAuction(
                            com.facebook.biddingkit.config.SdkConfig.getInstance().getBaseUrl(), mS2SWaterfall, s2sAuctionListener,
                            auctionTimeOut);
                }
            });
        }
    }

    //reuqestVungle 超时case处理
    private void startAuctionPrepareTimeOut() {
        // Cleared first, so a timeout from an earlier round does not block this round's prepare
        // callback.
        isPrepareTimeOut = false;
        // The cast binds to bidTimeOut before the multiply; for example, 3 becomes 3000 ms.
        int timeout = (int) config.bidTimeOut * 1000;
        log("startAuctionPrepareTimeOut timeOut : " + timeout);
        mHandler.postDelayed(AuctionPrepareTimeOutRunable, timeout);
    }

    /**
     * Fires when Vungle prepare takes longer than the bid timeout. It closes the S2S side with an
     * empty result, so the round can still finish on C2S bids alone.
     */
    private Runnable AuctionPrepareTimeOutRunable = new Runnable() {
        @Override
        public void run() {
            log("AuctionPrepareTimeOutRunable timeOut true ");

            // The flag is set before the merge, so any onPrepareSuccess arriving afterwards
            // returns at once.
            isPrepareTimeOut = true;
            mS2SKitWaterFall = null;

            isS2SComplete = true;
            if (hasC2S) {
                if (hasC2S && isC2SComplete) {
                    setBidAuctionBack();
                    log("Auction Completed time : " + (System.currentTimeMillis() - mTime) / 1000);
                }
            } else {
                setBidAuctionBack();
                log("Auction Completed time : " + (System.currentTimeMillis() - mTime) / 1000);
            }
        }
    };

    /**
     * Removes only this runnable. The overall bid timeout stays armed.
     */
    private void cancelAuctionPrepareTimeOut() {
        mHandler.removeCallbacks(AuctionPrepareTimeOutRunable);
    }

    /**
     * Each adapter that exists is added to the test experiment, with a real bidder when it passes
     * isCheck and null otherwise. A price request is reported only for checked adapters.
     */
    private com.facebook.biddingkit.a.ABAuction buildC2SAuction() {
        com.facebook.biddingkit.a.ABAuction.Builder auctionBuilder = new com.facebook.biddingkit.a.ABAuction.Builder(mC2SAbTest);

        if (mFacebookAdapterList != null && mFacebookAdapterList.size() > 0) {
            for (com.facebook.biddingkitsample.adapter.FacebookAdapter adapter : mFacebookAdapterList) {
                log(" get Bid fb ");
                // The shared Facebook token is passed to every Facebook adapter. A null token
                // still builds a bidder; it only skips the price-request report below.
                auctionBuilder.addBidder(mC2STestA, adapter.isCheck() ? adapter.createBidder(mFacebookBidToken) : null);
                // For the three token-based bidders, the request is reported only when the token
                // is present. The other adapters report whenever they pass isCheck.
                if (mFacebookBidToken != null) {
                    if (adapter.isCheck()) {
                        adapter.reportBidPriceRequest();
                    }
                }
            }
        }


        if (mApplovinAdapter != null) {
            log(" get Bid applovin ");
            auctionBuilder.addBidder(mC2STestA, mApplovinAdapter.isCheck() ? mApplovinAdapter.createBidder(mApplovinBidToken, ctx) : null);
            if (mApplovinBidToken != null) {
                if (mApplovinAdapter.isCheck()) {
                    mApplovinAdapter.reportBidPriceRequest();
                }
            }
        }

        if (mTapjoyAdapter != null) {
            log(" get Bid tapjoy ");
            auctionBuilder.addBidder(mC2STestA, mTapjoyAdapter.isCheck() ? mTapjoyAdapter.createBidder(mTapjoyBidToken) : null);
            if (mTapjoyBidToken != null) {
                if (mTapjoyAdapter.isCheck()) {
                    mTapjoyAdapter.reportBidPriceRequest();
                }
            }
        }

        if (mChartboostAdapter != null) {
            log(" get Bid chartboost ");
            auctionBuilder.addBidder(mC2STestA, mChartboostAdapter.isCheck() ? mChartboostAdapter.createAd() : null);
            if (mChartboostAdapter.isCheck()) {
                mChartboostAdapter.reportBidPriceRequest();
            }
        }

        if (mIronSourceAdapter != null) {
            log(" get Bid ironsource ");
            auctionBuilder.addBidder(mC2STestA, mIronSourceAdapter.isCheck() ? mIronSourceAdapter.createBidder(false) : null);
            if (mIronSourceAdapter.isCheck()) {
                mIronSourceAdapter.reportBidPriceRequest();
            }
        }

        if (mMintegralAdapter != null) {
            log(" get Bid mintegral ");
            auctionBuilder.addBidder(mC2STestA, mMintegralAdapter.isCheck() ? mMintegralAdapter.createBidder() : null);
            if (mMintegralAdapter.isCheck()) {
                mMintegralAdapter.reportBidPriceRequest();
            }
        }

        if (mPangleAdapter != null) {
            log(" get Bid pangle ");
            auctionBuilder.addBidder(mC2STestA, mPangleAdapter.isCheck() ? mPangleAdapter.createBidder() : null);
            if (mPangleAdapter.isCheck()) {
                mPangleAdapter.reportBidPriceRequest();
            }
        }

        if (mInmobiAdapter != null) {
            log(" get Bid inmobi ");
            auctionBuilder.addBidder(mC2STestA, mInmobiAdapter.isCheck() ? mInmobiAdapter.createBidder() : null);
            if (mInmobiAdapter.isCheck()) {
                mInmobiAdapter.reportBidPriceRequest();
            }
        }

        if (mHybidAdapter != null) {
            log(" get Bid hybid ");
            auctionBuilder.addBidder(mC2STestA, mHybidAdapter.isCheck() ? mHybidAdapter.createAd() : null);
            if (mHybidAdapter.isCheck()) {
                mHybidAdapter.reportBidPriceRequest();
            }
        }

        if (mMaxAdapter != null) {
            log(" get Bid max ");
            auctionBuilder.addBidder(mC2STestA, mMaxAdapter.isCheck() ? mMaxAdapter.createBidder() : null);
            if (mMaxAdapter.isCheck()) {
                mMaxAdapter.reportBidPriceRequest();
            }
        }

        if (mAmazonAdapter != null) {
            log(" get Bid amazon ");
            auctionBuilder.addBidder(mC2STestA, mAmazonAdapter.isCheck() ? mAmazonAdapter.createBidder() : null);
            if (mAmazonAdapter.isCheck()) {
                mAmazonAdapter.reportBidPriceRequest();
            }
        }

        // The control experiment gets a null bidder. It is not current, since createC2SAbTest made
        // the test experiment current.
        auctionBuilder.addBidder(mC2SControl, null);

        return auctionBuilder.build();
    }


    /**
     * Same pattern as buildC2SAuction with the single Vungle bidder. It is built only after the
     * prepare step succeeds within the timeout.
     */
    private com.facebook.biddingkit.a.ABAuction buildS2SAuction() {

        com.facebook.biddingkit.a.ABAuction.Builder auctionBuilder = new com.facebook.biddingkit.a.ABAuction.Builder(mS2SAbTest);
        if (mVungleAdapter != null) {
            log(" get Bid vungle ");
            auctionBuilder.addBidder(mS2STestA, mVungleAdapter.isCheck() ? mVungleAdapter.createBidder() : null);
            if (mVungleAdapter != null && mVungleAdapter.isCheck()) {
                mVungleAdapter.reportBidPriceRequest();
            }
        }
        auctionBuilder.addBidder(mS2SControl, null);

        return auctionBuilder.build();
    }

    /**
     * Resets the per-round results before merging. Only collections that are
     * com.facebook.biddingkitsample.b.Waterfall instances are merged; others are skipped.
     */
    private void setBidAuctionBack() {
        log(" setBidAuctionBack ");
        // Winner fields are reset on every merge, so a round with no qualifying bid leaves
        // mSuccessBid null rather than carrying over the last winner.
        count = 0;
        bidWonPrice = -1;
        mSuccessBid = null;
        AdapterBase successAdapter = null;
        // C2S entries are added before S2S entries. Because the first qualifying entry wins, a
        // qualifying C2S entry takes the win over any S2S entry.
        com.facebook.biddingkitsample.b.Waterfall combinedWaterfall = new com.facebook.biddingkitsample.b.Waterfall();
        if (mC2SKitWaterFall != null) {
            if (mC2SKitWaterFall instanceof com.facebook.biddingkitsample.b.Waterfall) {
                for (com.facebook.biddingkit.w.WaterfallEntry bid : mC2SKitWaterFall.getEntries()) {
                    combinedWaterfall.addEntry(bid);
                }
            }
        }
        if (mS2SKitWaterFall != null) {
            if (mS2SKitWaterFall instanceof com.facebook.biddingkitsample.b.Waterfall) {
                for (com.facebook.biddingkit.w.WaterfallEntry bid : mS2SKitWaterFall.getEntries()) {
                    combinedWaterfall.addEntry(bid);
                }
            }
        }

        // Each entry with a known adapter reports success or failure of its price request. Entries
        // with no matching adapter are only logged.
        for (final com.facebook.biddingkit.w.WaterfallEntry bid : combinedWaterfall.getEntries()) {
            final com.facebook.biddingkit.j.Bid entryBid = bid.getBid();
            String priceError = bid.getPriceError();
            AdapterBase adapter = getBidAdapter(bid);

            if (adapter != null) {
                // A missing bid or a non-empty price error counts as a failed request. The entry
                // is reported with its numeric code and skipped for the win.
                if (entryBid == null || !TextUtils.isEmpty(priceError)) {
                    log(" reportBidPriceRequestFail priceError : " + priceError);
                    adapter.reportBidPriceRequestFail(getPriceError(priceError));
                    continue;
                }
                log(" reportBidPriceRequestSuccess : ");
                adapter.reportBidPriceRequestSuccess();

                log("getCurrency : " + entryBid.getCurrency());
                log("getPlacementId : " + entryBid.getPlacementId());
                log("getPrice : " + entryBid.getPrice());
                log("bidPrice invalid : " + entryBid.isHigherFloorPirce());
                // Only entries above the floor count. For example, with entries A (failed), B
                // (below floor) and C and D (both above), C wins and bidWonPrice takes C's price.
                if (entryBid.isHigherFloorPirce()) {
                    count++;
                    if (count == 1) {
                        bidWonPrice = entryBid.getPrice();
                        if (mSuccessBid == null) {
                            mSuccessBid = bid;
                        }
                        if (successAdapter == null) {
                            successAdapter = adapter;
                        }
                    }
                }
            } else {
                log(" get adapter form entryName fail ");
            }
        }
        log("bidWonPrice: " + bidWonPrice);
        // With a winner, state moves to SUCCESS_BID and the timeout is cancelled. Without one,
        // state stays GET_BID until the bid timeout fires.
        if (successAdapter != null) {
            setBidWinAdapter(successAdapter);
        }

        // Reports price 0 outward when nothing qualified. A winner is reported instead inside
        // setBidWinAdapter, with its platform id.
        if (mSuccessBid == null && mBidAdListener != null) {
            mBidAdListener.onAdBidPrice(0);
        }
    }

    /**
     * Maps an entry's bidder name to the adapter field built by createAdapters. Names not listed,
     * and fields never created, give null.
     */
    private AdapterBase getBidAdapter(com.facebook.biddingkit.w.WaterfallEntry resultBid) {
        AdapterBase adapter = null;
        String entryName = resultBid.getEntryName();
        log(" getBidAdapter entryName : " + entryName);
        // Adapters in mFacebookAdapterList are told apart by comparing the id carried by the bid
        // with getAdPlatId. If none match, or the entry of a failed bid carries no bid, null is
        // returned, the same as for an unknown entry name.
        if ("FACEBOOK_BIDDER".equals(entryName)
                || "FACEBOOK_NATIVE_BANNER_BIDDER".equals(entryName)) {

            final com.facebook.biddingkit.i.a.FacebookBid fbBid = (com.facebook.biddingkit.i.a.FacebookBid) resultBid.getBid();
            // A null bid maps to id 0, which matches a Facebook adapter only if one was built with
            // platformId 0.
            int platformId = fbBid == null ? 0 : fbBid.getPlatformId();
            log(" getBidAdapter facebookBid platformId : " + platformId);
            for (com.facebook.biddingkitsample.adapter.FacebookAdapter fbAdapter : mFacebookAdapterList) {
                if (fbAdapter.getAdPlatId() == platformId) {
                    return fbAdapter;
                }
            }
        } else if ("APPLOVIN_BIDDER".equals(entryName)) {
            adapter = mApplovinAdapter;
        } else if ("TAPJOY_BIDDER".equals(entryName)) {
            adapter = mTapjoyAdapter;
        } else if ("CHARTBOOST_BIDDER".equals(entryName)) {
            adapter = mChartboostAdapter;
        } else if ("IRONSOURCE_BIDDER".equals(entryName)) {
            adapter = mIronSourceAdapter;
        } else if ("MINTEGRAL_BIDDER".equals(entryName)) {
            adapter = mMintegralAdapter;
        } else if ("PANGLE_BIDDER".equals(entryName)) {
            adapter = mPangleAdapter;
        } else if ("INMOBI_BIDDER".equals(entryName)) {
            adapter = mInmobiAdapter;
        } else if ("HYBID_BIDDER".equals(entryName)) {
            adapter = mHybidAdapter;
        } else if ("MAX_BIDDER".equals(entryName)) {
            adapter = mMaxAdapter;
        } else if ("AMAZON_BIDDER".equals(entryName)) {
            adapter = mAmazonAdapter;
        } else if ("VUNGLE_BIDDER".equals(entryName)) {
            adapter = mVungleAdapter;
        }

        return adapter;
    }

    /**
     * Maps a price error to a numeric string. For example, "nobid" gives "2" and "unknownerror"
     * gives "9", while null or any other text gives "0".
     */
    private String getPriceError(String priceError) {
        int error = 0;
        if (TextUtils.equals(priceError, TIME_OUT)) {
            error = 1;
        } else if (TextUtils.equals(priceError, NO_BID)) {
            error = 2;
        } else if (TextUtils.equals(priceError, INVAILID_REQUEST)) {
            error = 3;
        } else if (TextUtils.equals(priceError, UNKNOWN_ERROR)) {
            error = 9;
        }

        return String.valueOf(error);
    }

    /**
     * Reports the win to the adapter before storing it. Then it stops the round timeout, so a late
     * timeout cannot overwrite SUCCESS_BID.
     */
    private void setBidWinAdapter(AdapterBase bidAdapter) {
        bidAdapter.reportBidPriceHeigh();
        this.mWinBidAdapter = bidAdapter;
        log(" setWinAdapter bidAdapter : " + mWinBidAdapter);
        cancelTimeOut();
        mState = STATE_SUCCESS_BID;
        if (mBidAdListener != null) {
            mBidAdListener.onAdBidPrice(mWinBidAdapter.getAdPlatId());
        }
    }

    /**
     * Marks the round as timed out. It does not stop auctions still running, but it does change
     * how isBidWon and startGitBid treat the round.
     */
    private Runnable getBidTimeOutRunable = new Runnable() {
        @Override
        public void run() {
            log("getBidTimeOutRunable timeOut true ");
            mState = STATE_GET_BID_TIMEOUT;
        }
    };

    private void startBidTimeOut() {
        // The same cast-then-multiply as the prepare timeout, so both timers share one budget.
        int timeout = (int) config.bidTimeOut * 1000;
        log("startBidTimeOut timeOut : " + timeout);
        mHandler.postDelayed(getBidTimeOutRunable, timeout);
    }

    private void cancelTimeOut() {
        mHandler.removeCallbacks(getBidTimeOutRunable);
    }

    /**
     * True while a round is running, or once it has ended without a loadable win. It is false in
     * START, SUCCESS_PRICE, LOAD_BID, LOAD_BID_SUCCESS, SHOW_BID and SHOW_BID_SUCCESS.
     */
    public boolean isNotReady() {
        if (!isBidOpen()) {
            return true;
        }
        boolean notReady = mState == STATE_GET_BID || mState == STATE_GET_BID_TIMEOUT || mState == STATE_SUCCESS_BID
                || mState == STATE_FAILE_PRICE || mState == STATE_LOAD_BID_FAILE || mState == STATE_BID_CLOSE;

        return notReady;
    }

    public boolean isSuccessBid() {
        return mState == STATE_SUCCESS_BID;
    }

    public boolean isBidWonFailed() {
        return mState == STATE_FAILE_PRICE;
    }

    /**
     * Compares the winning bid with the waterfall price and fills winPriceMap. It returns true
     * only when the bid wins; a timeout, a loss, or a state outside SUCCESS_BID and FAILE_PRICE
     * all return false.
     */
    public boolean isBidWon(double waterfallPrice, int losePlat, boolean isAdCache) {

        // On timeout the map gets zero prices and lose platform -1, which are the same defaults
        // getDefaultPriceMap writes.
        if (mState == STATE_GET_BID_TIMEOUT) {
            log(" isBidWon bid time out : ");
            winPriceMap.put("winPrice", String.valueOf(0));
            winPriceMap.put("losePrice", String.valueOf(0));
            winPriceMap.put("losePlat", String.valueOf(-1));
            return false;
        }

        // FAILE_PRICE is accepted too, so a later call can compare the same bid against a new
        // waterfall price.
        if (mState == STATE_SUCCESS_BID || mState == STATE_FAILE_PRICE) {
            if (config != null && mSuccessBid != null) {
                // Bid prices are kept scaled by 100000. For example, bidWonPrice 150000 gives 1.5,
                // and notifyDisplayWinner(double) multiplies back by the same factor.
                double testWonPrice = bidWonPrice / 100000;
                log(" isWaterfallWon waterfallPrice : " + waterfallPrice);
                log(" isWaterfallWon testWonPrice : " + testWonPrice);
                // A tie goes to the bid. For example, a bid of 1.5 wins against a waterfall of
                // 1.5.
                if (waterfallPrice <= testWonPrice) {
                    log(" isBidWon bid Win : ");
                    mState = STATE_SUCCESS_PRICE;
                    // Prices are written with a US locale and eight decimals, so 1.5 becomes
                    // "1.50000000" whatever the device locale.
                    String winPrice = String.format(Locale.US, "%.8f", testWonPrice);
                    String losePrice = String.format(Locale.US, "%.8f", waterfallPrice);
                    winPriceMap.put("winPrice", winPrice);
                    winPriceMap.put("losePrice", losePrice);
                    winPriceMap.put("losePlat", String.valueOf(losePlat));
                    if (mWinBidAdapter != null) {
                        mWinBidAdapter.setWinMap(winPriceMap);
                    }
                    // A bid win drops any pending waterfall notice, then tells the auctions that
                    // the bid entry was displayed.
                    beforeWinPrice = 0.0;
                    notifyDisplayWinner();

                    return true;
                } else {
                    log(" isBidWon waterfall Win : ");
                    mState = STATE_FAILE_PRICE;
                    String winPrice = String.format(Locale.US, "%.8f", waterfallPrice);
                    String losePrice = String.format(Locale.US, "%.8f", testWonPrice);
                    int winPlat = mWinBidAdapter.getAdPlatId();
                    winPriceMap.put("winPrice", winPrice);
                    winPriceMap.put("losePrice", losePrice);
                    winPriceMap.put("losePlat", String.valueOf(winPlat));
                    // When the waterfall ad is already cached, the display notice is held in
                    // beforeWinPrice until notifyBeforeWinner. Otherwise it is sent now.
                    if (!isAdCache) {
                        notifyDisplayWinner(waterfallPrice);
                    } else {
                        beforeWinPrice = waterfallPrice;
                    }
                }
            } else {
                // With no config or no winning entry, the round is marked lost without touching
                // the map.
                mState = STATE_FAILE_PRICE;
            }
        }
        return false;
    }

    /**
     * Returns the live shared map rather than a snapshot.
     */
    public HashMap<String, String> getWinPriceMap() {

        return winPriceMap;
    }

    /**
     * With bidding closed, the map is returned as it stands. Otherwise the waterfall price is
     * recorded as the winner with lose platform -1.
     */
    public HashMap<String, String> getDefaultPriceMap(double waterfallPrice) {
        if (!isBidOpen()) {
            return winPriceMap;
        }
        winPriceMap.put("winPrice", String.valueOf(waterfallPrice));
        winPriceMap.put("losePrice", String.valueOf(0));
        winPriceMap.put("losePlat", String.valueOf(-1));

        return winPriceMap;
    }

    /**
     * Reports the bid winner to whichever auctions were built this session. An auction from an
     * earlier round stays referenced and is told as well.
     */
    public void notifyDisplayWinner() {
        if (mC2SABAuction != null) {
            mC2SABAuction.notifyDisplayWinner(mSuccessBid);
        }
        if (mS2SABAuction != null) {
            mS2SABAuction.notifyDisplayWinner(mSuccessBid);
        }
    }

    public void notifyDisplayWinner(final double winPrice) {
        com.facebook.biddingkit.j.Bid bid = new com.facebook.biddingkit.j.Bid() {

            @Override
            public double getPrice() {
                // Scales back to bid units. For example, 2.0 becomes 200000, which matches the
                // /100000 in isBidWon.
                return winPrice * 100000;
            }

            @Override
            public String getPayload() {
                return null;
            }

            @Override
            public String getCurrency() {
                return null;
            }

            @Override
            public String getPlacementId() {
                return null;
            }

            @Override
            public boolean isHigherFloorPirce() {
                return false;
            }

            @Override
            public String getBidderName() {
                return "waterfall";
            }
        };
        // The entry's price is taken from getPrice, so it carries the scaled value.
        com.facebook.biddingkitsample.b.SimpleWaterfallEntry waterfallBid = new com.facebook.biddingkitsample.b.SimpleWaterfallEntry(bid, bid.getPrice(), bid.getBidderName());

        if (mC2SABAuction != null) {
            mC2SABAuction.notifyDisplayWinner(waterfallBid);
        }
        if (mS2SABAuction != null) {
            mS2SABAuction.notifyDisplayWinner(waterfallBid);
        }
    }

    public void setRootView(ViewGroup view) {
        if (mWinBidAdapter != null) {
            mWinBidAdapter.setRootView(view);
        }
    }

    /**
     * State moves to LOAD_BID even without a winner. In that case nothing loads, and isNotReady
     * then reports ready.
     */
    public void loadBid() {
        mState = STATE_LOAD_BID;
        if (mSuccessBid == null) {
            return;
        }
        // The winning bid is handed to its adapter, which loads the ad and reports back through
        // controllerBidAdListener.
        final com.facebook.biddingkit.j.Bid bid = mSuccessBid.getBid();

        if (mWinBidAdapter != null) {
            mWinBidAdapter.loadAd(bid);
        }
    }

    /**
     * SHOW_BID is set before the adapter call. onAdShow later moves state to SHOW_BID_SUCCESS.
     */
    public void showBid() {
        mState = STATE_SHOW_BID;
        if (mWinBidAdapter != null) {
            mWinBidAdapter.showAd();
        }
    }

    public boolean isBidShow() {
        return mState == STATE_SHOW_BID_SUCCESS;
    }

    public AdapterBase getBidAdapter() {
        return mWinBidAdapter;
    }

    public boolean isCachedAd() {
        return mState == STATE_LOAD_BID_SUCCESS;
    }

    /**
     * Stores the AppLovin and Facebook tokens from the task started in init. startGitBid and
     * buildC2SAuction read them.
     */
    com.facebook.biddingkitsample.adcore.BidTokenListener bidTokenListener = new com.facebook.biddingkitsample.adcore.BidTokenListener() {
        @Override
        public void onBidTokenReady(String applovinBidToken, String facebookBidToken) {
            log(" onBidTokenReady ");
            mApplovinBidToken = applovinBidToken;
            mFacebookBidToken = facebookBidToken;
        }
    };

    TJConnectListener tapjoyConnectListener = new TJConnectListener() {
        @Override
        public void onConnectSuccess() {
            // called when the connect call succeeded
            log("Tapjoy connect success");
            // Without this token, Tapjoy bids are built with null, and startGitBid delays each
            // round until the adapter has one.
            mTapjoyBidToken = Tapjoy.getUserToken();
        }

        @Override
        public void onConnectFailure() {
            //called when the connect call failed
            log(" onConnectFailure ");
        }
    };

    /**
     * Fires 60 s after an adapter's onAdRequest with no loaded or failed callback. It marks the
     * load failed, tells the adapter, and reports onAdLoadFailed outward.
     */
    private Runnable loadBidTimeOutRunable = new Runnable() {
        @Override
        public void run() {
            log("loadBidTimeOutRunable timeOut true ");
            mState = STATE_LOAD_BID_FAILE;
            if (mWinBidAdapter != null) {
                mWinBidAdapter.setLoadBack();
            }
            if (mBidAdListener != null) {
                mBidAdListener.onAdLoadFailed();
            }
        }
    };


    private void setLoadBidTimeOut() {
        mHandler.postDelayed(loadBidTimeOutRunable, 60 * 1000);
    }

    private void cancelLoadBidTimeOut() {
        mHandler.removeCallbacks(loadBidTimeOutRunable);
    }

    /**
     * Ends the shown ad and drops the winner, then starts the next round at once. STATE_BID_CLOSE
     * is one of the states startGitBid accepts.
     */
    private void closeBid() {
        mState = STATE_BID_CLOSE;
        if (mBidAdListener != null) {
            mBidAdListener.onAdClosed();
        }
        if (mWinBidAdapter != null) {
            mWinBidAdapter = null;
        }
        startGitBid();
    }

    /**
     * Shared by every adapter. It updates mState and the load timer, then forwards each event to
     * mBidAdListener; a close goes through closeBid instead.
     */
    private com.facebook.biddingkitsample.adcore.AdListener2 controllerBidAdListener = new com.facebook.biddingkitsample.adcore.AdListener2() {
        @Override
        public void onAdRequest() {
            // Restarts mTime, so the onAdLoaded log measures load time from this request.
            mTime = System.currentTimeMillis();
            setLoadBidTimeOut();
            if (mBidAdListener != null) {
                mBidAdListener.onAdRequest();
            }
        }


        @Override
        public void onAdLoaded() {
            log(" onAdLoaded  time : " + (System.currentTimeMillis() - mTime) / 1000);
            cancelLoadBidTimeOut();
            mState = STATE_LOAD_BID_SUCCESS;
            if (mBidAdListener != null) {
                mBidAdListener.onAdLoaded();
            }
        }

        @Override
        public void onAdLoadFailed() {
            cancelLoadBidTimeOut();
            mState = STATE_LOAD_BID_FAILE;
            if (mBidAdListener != null) {
                mBidAdListener.onAdLoadFailed();
            }
        }

        @Override
        public void onAdShow() {
            mState = STATE_SHOW_BID_SUCCESS;
            if (mBidAdListener != null) {
                mBidAdListener.onAdShow();
            }
        }

        @Override
        public void onAdClick() {
            if (mBidAdListener != null) {
                mBidAdListener.onAdClick();
            }
        }

        @Override
        public void onAdCompleted() {
            if (mBidAdListener != null) {
                mBidAdListener.onAdCompleted();
            }
        }

        @Override
        public void onAdShowFailed(String msg) {
            if (mBidAdListener != null) {
                mBidAdListener.onAdShowFailed(msg);
            }
        }

        // A close is not forwarded straight on: closeBid reports it, clears the winner and
        // restarts bidding.
        @Override
        public void onAdClosed() {
            closeBid();
        }

        @Override
        public void onAdRewarded(String msg) {
            if (mBidAdListener != null) {
                mBidAdListener.onAdRewarded(msg);
            }
        }

        @Override
        public void onAdBidAuction() {

        }

        @Override
        public void onAdBidPrice(int platId) {

        }


    };

    /**
     * AdType is joined by string concatenation, so before setAdType it appears as "null" in the
     * tag.
     */
    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + "-" + AdType + "-" + msg);
    }

}
