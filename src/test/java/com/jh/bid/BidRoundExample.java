/*
 * Tests that run BidController rounds end to end on Robolectric's main looper, against a
 * StandInServer started in the first setUp and kept in static fields. BiddingKit's config receives
 * the per-network bid URLs, and the remote endpoint shares AES_KEY. setUp resets every network's
 * StandInFill and clears recorded win and loss notices, so each test sets only the bids it needs.
 * controller() builds an AdapterConfig from BidConfig entries (platform id, comma-separated ids,
 * floor price) and records AdListener2 callbacks as words. Tests idle until an event arrives, then
 * check isBidWon, the win price map and the callback order.
 */
package com.jh.bid;

import static com.facebook.biddingkit.MainLooper.idle;
import static com.facebook.biddingkit.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.facebook.biddingkit.config.BiddingKit;
import com.facebook.biddingkit.config.SdkConfig;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.google.gson.JsonObject;
import com.jh.config.AdapterConfig;
import com.jh.config.BidConfig;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.pdragon.common.UserAppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.server.NetworkBidEndpoint;
import standin.server.RemoteBidEndpoint;
import standin.server.StandInServer;

/**
 * Bidding rounds as the host runs them through BidController, on the main looper. The first is the README's
 * example: Mintegral, Pangle and Chartboost stand-ins in a C2S round; it prints the winner, the price maps and the
 * callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class BidRoundExample {
    /**
     * Given both to RemoteBidEndpoint and to BiddingKit's preferences in setUp, so both sides use
     * one key.
     */
    private static final String AES_KEY = "Mx9Ta1Gz7Za1Fx9R";
    /**
     * Static so that the server, the endpoints and BiddingKit.initialize run once, on the first
     * setUp, and later tests reuse them.
     */
    private static StandInServer server;
    private static RemoteBidEndpoint remote;
    private static NetworkBidEndpoint ironsource;
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        UserAppHelper.curApp();
        if (server == null) {
            server = StandInServer.start();
            remote = new RemoteBidEndpoint(server, AES_KEY);
            ironsource = new NetworkBidEndpoint(server, "ironsource");
            BiddingKit.initialize(RuntimeEnvironment.getApplication(),
                    "{\"ironsource\":{\"bid_url\":\"" + ironsource.bidUrl()
                            + "\"},\"facebook\":{\"bid_url\":\"" + new NetworkBidEndpoint(server, "facebook").bidUrl() + "\"}}");
        }
        // Written on every setUp, not only alongside the server. Robolectric gives each test fresh
        // preferences, so without this the base URL and key would be gone after the first test.
        BiddingKit.getAppContext().getSharedPreferences(SdkConfig.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("base_url", server.baseUrl()).putString("aes_key", AES_KEY).commit();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With a null price, Mintegral, Pangle and Chartboost place no bid unless a test sets one;
        // Vungle and ironSource fill by default.
        com.mbridge.msdk.StandInFill.price = null;
        com.bytedance.sdk.openadsdk.StandInFill.price = null;
        com.chartboost.sdk.StandInFill.price = null;
        com.vungle.warren.StandInFill.fill = true;
        com.ironsource.mediationsdk.StandInFill.fill = true;
        // Notices left over from earlier tests would break the containsAll and get(0) checks.
        BidResponsed.notices.clear();
        TTAdNative.bidResults.clear();
    }

    /**
     * Prices appear in the map per thousand: Pangle's 2.0 shows as 0.002. Mintegral's 3.0, that is
     * 0.003, is under its 0.004 floor, so Pangle (818) wins. Chartboost has no price and drops
     * out.
     */
    @Test
    public void c2sRoundPicksTheBestBidAboveItsFloorLoadsShowsAndStartsTheNextRound() {
        com.mbridge.msdk.StandInFill.price = 3.0;
        com.bytedance.sdk.openadsdk.StandInFill.price = 2.0;
        BidController controller = controller(bid(789, "app,key,unit", "0.004"), bid(818, "app,slot", "0.0005"),
                bid(128, "app,sig,loc", "0"));

        // Starts the auction. idleUntil runs the looper until the winner's price event arrives.
        controller.startGitBid();
        idleUntil(() -> events.contains("price 818"));
        System.out.println("winner: platform " + controller.getBidAdapter().getAdPlatId());
        assertTrue(controller.isSuccessBid());
        // A waterfall price of 0.0025 beats the bid's 0.002, so isBidWon is false. The map records
        // 0.0025 as the win, 0.002 as the loss and 818 as the losing platform.
        assertFalse(controller.isBidWon(0.0025, 7, true));
        System.out.println("waterfall 0.0025 wins: " + controller.getWinPriceMap());
        assertEquals("0.00250000 0.00200000 818", prices(controller));
        controller.notifyBeforeWinner();
        // Asked again after notifyBeforeWinner, 0.002 now beats a 0.0015 waterfall, and the map
        // holds 0.002, 0.0015 and 7, the platform id passed in, as the loser.
        assertTrue(controller.isBidWon(0.0015, 7, false));
        System.out.println("bid wins over waterfall 0.0015: " + controller.getWinPriceMap());
        assertEquals("0.00200000 0.00150000 7", prices(controller));
        // Pangle receives a loss notice carrying its 2.0 and the 2.5 it lost to, then a win at
        // 2.0. Mintegral receives a loss.
        idleUntil(() -> TTAdNative.bidResults.size() == 2 && !BidResponsed.notices.isEmpty());
        assertTrue(TTAdNative.bidResults.toString(),
                TTAdNative.bidResults.containsAll(List.of("loss 2.0 2.5", "win 2.0 2.0")));
        assertTrue(BidResponsed.notices.toString(), BidResponsed.notices.get(0).startsWith("loss 3.0"));

        // Loading the winner and idling caches the ad before the show.
        controller.loadBid();
        idle();
        assertTrue(controller.isCachedAd());
        controller.showBid();
        // Eight events: after "closed" the controller starts the next round itself, and that round
        // ends with the same winner.
        idleUntil(() -> events.size() == 8);
        System.out.println("callbacks: " + events);
        assertEquals("[auction, price 818, request, loaded, show, closed, auction, price 818]",
                events.toString());
    }

    /**
     * A round with one Amazon bid, built with adzType 4. The price point below makes DTBAdRequest
     * succeed, and the bid beats a 0.001 waterfall.
     */
    @Test
    public void amazonRewardedVideoRoundClosesAndTheNextRoundStarts() {
        com.amazon.device.ads.StandInFill.pricePoint = "320x480p1.5";
        BidController controller = controller(4, bid(872, "amazon-app,amazon-slot", "0"));

        controller.startGitBid();
        idleUntil(() -> events.contains("price 872"));
        assertTrue(controller.isBidWon(0.001, 7, false));
        controller.loadBid();
        idle();
        controller.showBid();
        idleUntil(() -> events.size() == 8);
        assertEquals("[auction, price 872, request, loaded, show, closed, auction, price 872]",
                events.toString());
    }

    /**
     * The remote endpoint auctions Vungle's demand at 1.5, read as 0.0015 against its 0.001 floor.
     * Facebook (737) has no demand and adds no bid.
     */
    @Test
    public void s2sRoundAuctionsVungleRemotelyWhileFacebookBidsNothing() throws Exception {
        remote.demand(790, 1.5, "<vungle/>");
        BidController controller = controller(bid(790, "vungle-app,vungle-placement", "0.001"),
                bid(737, "123_456,fb", "0"));

        controller.startGitBid();
        // The round waits 5 s for the Facebook token unless it has already come.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        idleUntil(() -> events.contains("price 790"));
        // The latest request the remote endpoint recorded carries the Vungle placement, the second
        // value of its id string, under bidsByPlacement.
        JsonObject request = remote.requests().get(remote.requests().size() - 1);
        assertEquals("vungle-placement", request.getAsJsonObject("bidsByPlacement").getAsJsonArray("7")
                .get(0).getAsJsonObject().get("placementId").getAsString());
        assertTrue(controller.isBidWon(0.001, 7, false));
        // 0.0015 beats the 0.001 waterfall from platform 7.
        assertEquals("0.00150000 0.00100000 7", prices(controller));
        // The win is notified to the remote server; awaitNotices waits up to 5000 ms for one
        // notice.
        assertTrue(remote.awaitNotices(1, 5000).contains("/BiddingServer/notice?plat=790&event=win"));

        controller.loadBid();
        idle();
        controller.showBid();
        idleUntil(() -> events.size() == 8);
        assertEquals("[auction, price 790, request, loaded, show, closed, auction, price 790]",
                events.toString());
    }

    /**
     * Both bids fall under their floors: Mintegral's 3.0 (0.003) against 4, and Pangle's 2.0
     * (0.002) against 0.003. So the round reports price 0 and stays not ready.
     */
    @Test
    public void roundWithNoBidAtItsFloorEndsInTheBidTimeout() {
        com.mbridge.msdk.StandInFill.price = 3.0;
        com.bytedance.sdk.openadsdk.StandInFill.price = 2.0;
        BidController controller = controller(bid(789, "app,key,unit", "4"), bid(818, "app,slot", "0.003"));

        controller.startGitBid();
        idleUntil(() -> events.contains("price 0"));
        assertTrue(controller.isNotReady());
        // This passes the 10 s bidTimeOut set in controller(). The round has now timed out,
        // isBidWon is false and the map holds "0 0 -1".
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(controller.isBidWon(1.0, 7, false));
        assertEquals("0 0 -1", prices(controller));
        // A new startGitBid after the timeout begins another auction; only the first three events
        // are checked.
        controller.startGitBid();
        assertEquals("[auction, price 0, auction]", events.subList(0, 3).toString());
    }

    /**
     * ironSource bids 2.0 for instance is-instance and wins, but the load is then never answered.
     */
    @Test
    public void loadWithNoAnswerFailsAfterSixtySeconds() {
        ironsource.demand("is-instance", 2.0, "<is/>");
        BidController controller = controller(bid(6744, "is-key,is-instance", "0"));
        controller.startGitBid();
        idleUntil(() -> events.contains("price 6744"));
        assertTrue(controller.isBidWon(0.001, 7, false));

        controller.loadBid();
        // Another part of the app takes the SDK's one demand-only listener: this load is never answered.
        com.ironsource.mediationsdk.IronSource.setISDemandOnlyInterstitialListener(null);
        // At 59 s nothing has been reported. One more second reaches sixty, where "load failed"
        // arrives and the controller is left not ready.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertEquals("[auction, price 6744, request]", events.toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[auction, price 6744, request, load failed]", events.toString());
        assertTrue(controller.isNotReady());
    }

    /**
     * Uses adzType 1 when a test gives none.
     */
    private BidController controller(BidConfig... bids) {
        return controller(1, bids);
    }

    private BidController controller(int adzType, BidConfig... bids) {
        AdapterConfig config = new AdapterConfig();
        config.adzCode = "zone";
        // A 10 s bid timeout, which roundWithNoBidAtItsFloorEndsInTheBidTimeout idles past.
        config.bidTimeOut = 10;
        for (BidConfig bid : bids) {
            // Every bid gets the same adzType, overwriting any value already set on the BidConfig.
            bid.adzType = adzType;
            config.bidPlatVirIds.add(bid);
        }
        BidController controller = new BidController(activity);
        controller.setBidAdListener(new Events());
        controller.setAdType("interstitial");
        controller.setBidConifig(config);
        return controller;
    }

    /**
     * The floor is a price string in the same units as the win price map, for example "0.004".
     */
    private static BidConfig bid(int platformId, String ids, String floor) {
        BidConfig config = new BidConfig();
        config.platformId = platformId;
        config.adIdVals = ids;
        config.floorPrice = floor;
        return config;
    }

    /**
     * Joins winPrice, losePrice and losePlat with spaces; an absent key shows as "null".
     */
    private static String prices(BidController controller) {
        Map<String, String> map = controller.getWinPriceMap();
        return map.get("winPrice") + " " + map.get("losePrice") + " " + map.get("losePlat");
    }

    /**
     * Records each AdListener2 callback as a word. onAdBidPrice carries the winning platform id,
     * or 0 when no bid reached its floor.
     */
    private class Events implements AdListener2 {
        public void onAdBidAuction() { events.add("auction"); }
        public void onAdBidPrice(int platId) { events.add("price " + platId); }
        public void onAdRequest() { events.add("request"); }
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdLoadFailed() { events.add("load failed"); }
        public void onAdShow() { events.add("show"); }
        public void onAdShowFailed(String reason) { events.add("show failed"); }
        public void onAdClick() { events.add("click"); }
        public void onAdCompleted() { events.add("completed"); }
        public void onAdRewarded(String num) { events.add("rewarded"); }
        public void onAdClosed() { events.add("closed"); }
    }
}
