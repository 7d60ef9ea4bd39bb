/*
 * Runs bidding adapters through BiddingKit auctions the way the host does: each adapter is
 * configured from a zone AdapterConfig and a BidConfig, its bidder joins an Auction, and
 * auctionEntries returns the waterfall entries, winner first. For the winner the test sends the
 * display-winner notice, waits for the win and loss notices the SDK classes record, then loads and
 * shows the won bid and compares the listener calls. setUp starts one StandInServer per process,
 * writes its base_url and aes_key into the kit's preferences before every test, and resets the
 * static prices, fill flags and notice lists shared between tests. loadAndShow shows an ad only
 * after its load reported loaded.
 */
package com.facebook.biddingkitsample;

import static com.facebook.biddingkit.MainLooper.auctionEntries;
import static com.facebook.biddingkit.MainLooper.idle;
import static com.facebook.biddingkit.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkit.config.BiddingKit;
import com.facebook.biddingkit.config.SdkConfig;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.facebook.biddingkitsample.chartboost.ChartboostAdapter;
import com.facebook.biddingkitsample.ironsource.IronSourceAdapter;
import com.facebook.biddingkitsample.mintegral2.MintegralAdapter;
import com.facebook.biddingkitsample.pangle.PangleAdapter;
import com.facebook.biddingkitsample.tapjoy.TapjoyAdapter;
import com.facebook.biddingkitsample.vungle.VungleAdapter;
import com.jh.adapters.AdapterBase;
import com.jh.config.AdapterConfig;
import com.jh.config.BidConfig;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.pdragon.common.UserAppHelper;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.server.NetworkBidEndpoint;
import standin.server.RemoteBidEndpoint;
import standin.server.StandInServer;

/**
 * The host's path through each network's bidding adapter: set-up from the zone's config, the
 * auction, the win and loss notices, then load, show and close of the won ad.
 */
@RunWith(RobolectricTestRunner.class)
public class WonAdNetworksTest {
    /**
     * Given both to the RemoteBidEndpoint and to the kit's preferences, so both sides use the same
     * key.
     */
    private static final String AES_KEY = "Hk0Ih6Yi6Ns2Lz0G";
    private static StandInServer server;
    private static RemoteBidEndpoint remote;
    private static NetworkBidEndpoint tapjoy, ironsource;
    private Activity activity;
    /**
     * The listener calls for the current test; every Events instance made by loadAndShow appends
     * here.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        UserAppHelper.curApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The kit takes its config once per process, so one server serves every test.
        if (server == null) {
            server = StandInServer.start();
            remote = new RemoteBidEndpoint(server, AES_KEY);
            tapjoy = new NetworkBidEndpoint(server, "tapjoy");
            ironsource = new NetworkBidEndpoint(server, "ironsource");
            BiddingKit.initialize(activity.getApplicationContext(), "{\"tapjoy\":{\"bid_url\":\"" + tapjoy.bidUrl()
                    + "\"},\"ironsource\":{\"bid_url\":\"" + ironsource.bidUrl() + "\"}}");
        }
        // Written before every test, not only once, so each test starts with this server's
        // base_url and key; commit writes synchronously, so the values are in place before any
        // bid.
        BiddingKit.getAppContext().getSharedPreferences(SdkConfig.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("base_url", server.baseUrl()).putString("aes_key", AES_KEY).commit();
        BiddingKit.setTimeoutMs(5000);
        // A null price means no bid from that SDK, as the Chartboost no-fill test relies on, while
        // the fill flags start true.
        com.mbridge.msdk.StandInFill.price = null;
        com.bytedance.sdk.openadsdk.StandInFill.price = null;
        com.chartboost.sdk.StandInFill.price = null;
        com.ironsource.mediationsdk.StandInFill.fill = true;
        com.tapjoy.StandInFill.fill = true;
        com.vungle.warren.StandInFill.fill = true;
        // These lists gather notices across the process; clearing them lets the size checks count
        // only this test's notices.
        BidResponsed.notices.clear();
        TTAdNative.bidResults.clear();
    }

    @Test
    public void mintegralWinNoticeGoesToTheWinnerAndPangleGetsItsLoss() {
        // Mintegral at 2.0 outbids Pangle at 1.0, and 2.0 is expected as the entry price 200.0.
        com.mbridge.msdk.StandInFill.price = 2.0;
        com.bytedance.sdk.openadsdk.StandInFill.price = 1.0;
        MintegralAdapter mintegral = new MintegralAdapter(activity);
        mintegral.initAdapter(zone(), bidConfig(789, "app,key,unit", 4, "0.0005"));
        PangleAdapter pangle = new PangleAdapter(activity);
        pangle.init(zone(), bidConfig(818, "app,slot", 4, "0"));

        com.facebook.biddingkit.d.Auction auction = auction(mintegral.createBidder(), pangle.createBidder());
        // auctionEntries runs startAuction and returns the entries with the winner at index 0,
        // which the assertions read.
        List<com.facebook.biddingkit.w.WaterfallEntry> entries = auctionEntries(auction::startAuction);
        assertEquals("MINTEGRAL_BIDDER", entries.get(0).getEntryName());
        assertEquals(200.0, entries.get(0).getPrice(), 0.001);
        // The winner notice is what sends the win and loss notices; they arrive through the
        // looper, so the next step idles until two notices exist in total.
        auction.notifyDisplayWinner(entries.get(0));

        idleUntil(() -> BidResponsed.notices.size() + TTAdNative.bidResults.size() == 2);
        // The winner's notice carries its own price 2.0; the loser's carries its price 1.0 and the
        // winning 2.0.
        assertEquals("[win 2.0]", BidResponsed.notices.toString());
        assertEquals("[loss 1.0 2.0]", TTAdNative.bidResults.toString());
        assertEquals("[request, loaded, show, completed, closed]", loadAndShow(mintegral, entries.get(0).getBid()));
    }

    @Test
    public void pangleWinNoticeGoesToTheWinnerAndMintegralGetsItsLoss() {
        com.mbridge.msdk.StandInFill.price = 1.0;
        com.bytedance.sdk.openadsdk.StandInFill.price = 3.0;
        MintegralAdapter mintegral = new MintegralAdapter(activity);
        mintegral.initAdapter(zone(), bidConfig(789, "app,key,unit", 1, "0"));
        PangleAdapter pangle = new PangleAdapter(activity);
        pangle.init(zone(), bidConfig(818, "app,slot", 1, "0"));

        com.facebook.biddingkit.d.Auction auction = auction(mintegral.createBidder(), pangle.createBidder());
        List<com.facebook.biddingkit.w.WaterfallEntry> entries = auctionEntries(auction::startAuction);
        assertEquals("PANGLE_BIDDER", entries.get(0).getEntryName());
        auction.notifyDisplayWinner(entries.get(0));

        idleUntil(() -> BidResponsed.notices.size() + TTAdNative.bidResults.size() == 2);
        // Pangle's win notice holds its price 3.0 twice; only the start of Mintegral's loss
        // notice, its own price 1.0, is checked.
        assertEquals("[win 3.0 3.0]", TTAdNative.bidResults.toString());
        assertTrue(BidResponsed.notices.toString(), BidResponsed.notices.get(0).startsWith("loss 1.0 "));
        // adzType 1 gives no completed call, unlike the rewarded zone 4.
        assertEquals("[request, loaded, show, closed]", loadAndShow(pangle, entries.get(0).getBid()));
    }

    @Test
    public void chartboostBidsTheCachedPriceAndShowsTheRewardedAd() {
        com.chartboost.sdk.StandInFill.price = 1.5;
        ChartboostAdapter chartboost = new ChartboostAdapter(activity);
        chartboost.configure(zone(), bidConfig(128, "app,signature,location", 4, "0.001"));
        assertTrue(chartboost.isCheck());

        List<com.facebook.biddingkit.w.WaterfallEntry> entries = auctionEntries(auction(chartboost.createAd())::startAuction);
        assertEquals("CHARTBOOST_BIDDER", entries.get(0).getEntryName());
        assertEquals(150.0, entries.get(0).getPrice(), 0.001);
        // With floor 0.001 this bid is expected to be flagged isHigherFloorPirce.
        assertTrue(entries.get(0).getBid().isHigherFloorPirce());
        assertEquals("[request, loaded, show, completed, closed]", loadAndShow(chartboost, entries.get(0).getBid()));
    }

    @Test
    public void chartboostWithoutFillBidsNothingAndFailsItsLoad() {
        ChartboostAdapter chartboost = new ChartboostAdapter(activity);
        chartboost.configure(zone(), bidConfig(128, "app,signature,location", 1, "0"));

        List<com.facebook.biddingkit.w.WaterfallEntry> entries = auctionEntries(auction(chartboost.createAd())::startAuction);
        // Price is null from setUp, so the entry has no bid and the price error nobid.
        assertNull(entries.get(0).getBid());
        assertEquals("nobid", entries.get(0).getPriceError());
        // Loading a null bid records request and then failed, and showAd is skipped because loaded
        // never came.
        assertEquals("[request, failed]", loadAndShow(chartboost, null));
    }

    @Test
    public void ironSourceLoadsTheDemandOnlyAdFromTheBidPayload() {
        // The demand is keyed by is-instance, the second id in adIdVals, with price 2.0 and the
        // payload <is/> that the won bid must carry.
        ironsource.demand("is-instance", 2.0, "<is/>");
        IronSourceAdapter adapter = new IronSourceAdapter(activity);
        adapter.initialize(zone(), bidConfig(6744, "is-key,is-instance", 1, "0"));

        List<com.facebook.biddingkit.w.WaterfallEntry> entries = auctionEntries(auction(adapter.createBidder(false))::startAuction);
        assertEquals("IRONSOURCE_BIDDER", entries.get(0).getEntryName());
        assertEquals("<is/>", entries.get(0).getBid().getPayload());
        assertEquals("[request, loaded, show, closed]", loadAndShow(adapter, entries.get(0).getBid()));
    }

    @Test
    public void tapjoyRequestsThePlacementWithTheBidsAuctionData() {
        tapjoy.demand("tj-placement", 1.0, "tj-ext");
        TapjoyAdapter adapter = new TapjoyAdapter(activity);
        adapter.initAdapter(zone(), bidConfig(738, "tj-key,tj-placement", 4, "0"));
        AtomicBoolean connected = new AtomicBoolean();
        // The bidder is built from Tapjoy.getUserToken, so the connect has to succeed first;
        // idleUntil runs the looper until the success callback sets the flag.
        adapter.connect(new TJConnectListener() {
            public void onConnectSuccess() { connected.set(true); }
            public void onConnectFailure() { }
        });
        idleUntil(connected::get);

        com.facebook.biddingkit.d.Auction auction = auction(adapter.createBidder(Tapjoy.getUserToken()));
        List<com.facebook.biddingkit.w.WaterfallEntry> entries = auctionEntries(auction::startAuction);
        assertEquals("TAPJOY_BIDDER", entries.get(0).getEntryName());
        assertEquals("[request, loaded, show, closed]", loadAndShow(adapter, entries.get(0).getBid()));
    }

    @Test
    public void vunglePlaysTheRemoteBidsPayload() {
        VungleAdapter adapter = new VungleAdapter(activity);
        com.facebook.biddingkit.w.WaterfallEntry winner = vungleWinner(adapter, 2);
        assertEquals("VUNGLE_BIDDER", winner.getEntryName());
        assertEquals("<vungle/>", winner.getBid().getPayload());
        assertEquals("[request, loaded, show, completed, closed]", loadAndShow(adapter, winner.getBid()));
    }

    @Test
    public void vungleBannerShownAgainFinishesTheBannerBefore() {
        VungleAdapter adapter = new VungleAdapter(activity);
        com.facebook.biddingkit.w.WaterfallEntry winner = vungleWinner(adapter, 0);
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        adapter.setRootView(container);
        assertEquals("[request, loaded, show]", loadAndShow(adapter, winner.getBid()));
        View first = container.getChildAt(0);

        // Showing again records a second show; after a click on the first banner view the
        // container is expected to hold one child.
        adapter.showAd();
        idle();
        first.performClick();
        assertEquals(1, container.getChildCount());
        assertEquals("[request, loaded, show, show]", events.toString());
    }

    /** Sets the Vungle adapter up for the ad type, prepares it and returns the remote auction's winner. */
    private static com.facebook.biddingkit.w.WaterfallEntry vungleWinner(VungleAdapter adapter, int adzType) {
        // The remote demand is keyed by platform id 790, the same id set in the BidConfig below.
        remote.demand(790, 1.5, "<vungle/>");
        adapter.setup(zone(), bidConfig(790, "vungle-app,vungle-placement", adzType, "0.001"));
        AtomicBoolean prepared = new AtomicBoolean();
        // prepareAuction has to finish before the bidder is created; its callback sets the flag
        // that idleUntil waits for.
        adapter.prepareAuction(() -> prepared.set(true));
        idleUntil(prepared::get);
        // This auction uses the four-argument startAuction, passing the kit's base URL, the
        // waterfall, the completion callback and 3000.
        return auctionEntries((waterfall, done) -> auction(adapter.createBidder())
                .startAuction(SdkConfig.getInstance().getBaseUrl(), waterfall, done, 3000)).get(0);
    }

    /**
     * Only adzCode is set, and every adapter gets the same zone code.
     */
    private static AdapterConfig zone() {
        AdapterConfig config = new AdapterConfig();
        config.adzCode = "zone";
        return config;
    }

    private static BidConfig bidConfig(int platformId, String ids, int adzType, String floor) {
        BidConfig config = new BidConfig();
        config.platformId = platformId;
        config.adIdVals = ids;
        config.adzType = adzType;
        config.floorPrice = floor;
        return config;
    }

    /**
     * Adds the bidders in the order given; every auction gets the id "auction".
     */
    private static com.facebook.biddingkit.d.Auction auction(Bidder... bidders) {
        com.facebook.biddingkit.d.Auction.Builder builder = new com.facebook.biddingkit.d.Auction.Builder();
        for (Bidder bidder : bidders) {
            builder.addBidder(bidder);
        }
        return builder.setAuctionId("auction").build();
    }

    /** Loads and shows the won ad as the host does, and returns the listener's calls. */
    private String loadAndShow(AdapterBase adapter, com.facebook.biddingkit.j.Bid bid) {
        // A fresh Events each call, but all write into the outer events list, so a second call in
        // one test appends to it.
        adapter.setAdListener(new Events());
        adapter.loadAd(bid);
        idle();
        // Show only after a successful load, so a failed load leaves no show attempt in the list.
        if (events.contains("loaded")) {
            adapter.showAd();
            idle();
        }
        return events.toString();
    }

    /**
     * An inner class so it can write to the enclosing test's list; the two bid callbacks are not
     * recorded.
     */
    private class Events implements AdListener2 {
        public void onAdRequest() { events.add("request"); }
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdLoadFailed() { events.add("failed"); }
        public void onAdShow() { events.add("show"); }
        public void onAdShowFailed(String reason) { events.add("show failed " + reason); }
        public void onAdClick() { events.add("click"); }
        public void onAdCompleted() { events.add("completed"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdRewarded(String num) { events.add("rewarded"); }
        public void onAdBidPrice(int platId) { }
        public void onAdBidAuction() { }
    }
}
