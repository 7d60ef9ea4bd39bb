/*
 * Tests the kit's remote bidder and three network bidders against one local server created on
 * first use. The kit config maps each network to its own bid endpoint, and the kit's preferences
 * give the base URL and the AES key the remote endpoint is built with; settings rewrites them
 * before every test because one test swaps the key. Local auctions go through auctionAndNotices,
 * which also checks win and loss notices; remote requests go through an A/B auction or a
 * RemoteBidder built by remoteBidder.
 */
package com.facebook.biddingkit;

import static com.facebook.biddingkit.MainLooper.auctionEntries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkit.config.BiddingKit;
import com.facebook.biddingkit.config.SdkConfig;
import com.facebook.biddingkit.remote.RemoteBid;
import com.facebook.biddingkit.remote.RemoteBidder;
import com.facebook.biddingkit.w.WaterfallEntry;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.server.NetworkBidEndpoint;
import standin.server.RemoteBidEndpoint;
import standin.server.StandInServer;

/** The remote auction and the Facebook, Tapjoy and IronSource bidders against the local stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerBiddingTest {
    /**
     * The remote endpoint is built with this key and settings stores the same key for the kit, so
     * by default the two match.
     */
    private static final String AES_KEY = "Rq6Yl8Hi3Mq9Bh2K";
    /**
     * Static so the server and endpoints survive across test instances, since the kit is
     * initialized only once.
     */
    private static StandInServer server;
    private static RemoteBidEndpoint remote;
    /**
     * Each network has its own endpoint, so their requests and notice counts never mix.
     */
    private static NetworkBidEndpoint facebook, tapjoy, ironsource;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = StandInServer.start();
            remote = new RemoteBidEndpoint(server, AES_KEY);
            facebook = new NetworkBidEndpoint(server, "facebook");
            tapjoy = new NetworkBidEndpoint(server, "tapjoy");
            ironsource = new NetworkBidEndpoint(server, "ironsource");
            // Runs only for the first test: the kit takes this config once, so every bid URL must
            // be fixed here.
            BiddingKit.initialize(RuntimeEnvironment.getApplication(), "{\"facebook\":{\"bid_url\":\"" + facebook.bidUrl()
                    + "\"},\"tapjoy\":{\"bid_url\":\"" + tapjoy.bidUrl()
                    + "\"},\"ironsource\":{\"bid_url\":\"" + ironsource.bidUrl() + "\"}}");
        }
        // Tests change the timeout, so it is set back each time.
        BiddingKit.setTimeoutMs(5000);
        settings(AES_KEY);
    }

    @Test
    public void remoteAuctionSendsTheVungleUnitAndNotifiesTheWinner() throws Exception {
        // Demand of 1.5 for platform 790; the bid comes back priced 150.0.
        remote.demand(790, 1.5, "<vungle/>");
        com.facebook.biddingkit.a.Experiment experiment = () -> "s2s";
        // The remote auction is an A/B auction whose one group, "s2s", holds just the remote unit.
        com.facebook.biddingkit.a.ABAuction auction = new com.facebook.biddingkit.a.ABAuction.Builder(() -> experiment)
                .addBidder(experiment, vungle(790, "0.001")).build();

        // The base URL comes from the kit's preferences, with a 3000 ms timeout.
        List<WaterfallEntry> entries = auctionEntries((waterfall, done) ->
                auction.startABAuction(SdkConfig.getInstance().getBaseUrl(), waterfall, done, 3000));

        JsonObject request = remote.requests().get(remote.requests().size() - 1);
        // The request groups units under key "7" and sends the platform id, 790, as the unit's
        // adType; auctionParams.bids carries the app id under the same key.
        JsonObject unit = request.getAsJsonObject("bidsByPlacement").getAsJsonArray("7").get(0).getAsJsonObject();
        assertEquals("vungle-placement", unit.get("placementId").getAsString());
        assertEquals("790", unit.get("adType").getAsString());
        assertEquals("vungle-app", request.getAsJsonObject("auctionParams").getAsJsonObject("bids").get("7").getAsString());
        assertEquals(1, entries.size());
        RemoteBid bid = (RemoteBid) entries.get(0).getBid();
        // Name and payload come from the decrypted answer; 1.5 scales to 150.0, above the 0.001
        // floor.
        assertEquals("VUNGLE_BIDDER", bid.getBidderName());
        assertEquals(150.0, bid.getPrice(), 0.001);
        assertEquals("<vungle/>", bid.getPayload());
        assertTrue(bid.isHigherFloorPirce());

        int before = remote.awaitNotices(0, 0).size();
        // Notifying the only entry sends a single win notice, without a price.
        auction.notifyDisplayWinner(entries.get(0));
        List<String> notices = remote.awaitNotices(before + 1, 5000);
        assertTrue(notices.toString(), notices.contains("/BiddingServer/notice?plat=790&event=win"));
    }

    @Test
    public void lostRemoteBidsReportTheWinningPriceOrJustAboveTheirFloor() throws Exception {
        remote.demand(790, 1.5, "<vungle/>");
        int before = remote.awaitNotices(0, 0).size();
        // A device whose locale writes a decimal comma.
        Locale given = Locale.getDefault();
        // Under this locale the default number format writes 3,00; the notices below must still
        // read 3.00.
        Locale.setDefault(Locale.GERMANY);
        try {
            for (String floor : new String[]{"0.001", "0.02"}) {
                RemoteBidder bidder = remoteBidder(vungle(790, floor));
                // A 0.001 floor is under the bid and a 0.02 floor is over it, so the flag is true
                // only for the first.
                assertEquals(floor.equals("0.001"), bidder.requestBids("round-" + floor).getBids().get(0).isHigherFloorPirce());
                // The host's own waterfall entry, with no bid, wins.
                WaterfallEntry host = new com.facebook.biddingkitsample.b.SimpleWaterfallEntry(null, 300, "waterfall");
                // The winner is a host entry priced 300 with no bid, named "waterfall", which
                // becomes the notice's seat.
                bidder.notifyWinner("round-" + floor, host, "round-" + floor);
            }
        } finally {
            // Restored in finally, since the default locale belongs to the whole JVM and every
            // later test.
            Locale.setDefault(given);
        }
        List<String> notices = remote.awaitNotices(before + 2, 5000);
        // Above its floor, the lost bid reports the winner's 300 as 3.00; below it, the notice
        // carries 20.00, from the 0.02 floor.
        assertTrue(notices.toString(), notices.contains("/BiddingServer/notice?plat=790&event=loss&price=3.00&seat=waterfall"));
        assertTrue(notices.toString(), notices.contains("/BiddingServer/notice?plat=790&event=loss&price=20.00&seat=waterfall"));
    }

    @Test
    public void emptyOrUndecryptableAnswerGivesNoBids() {
        // Platform 7901 has no demand, so the answer holds no bids.
        assertTrue(remoteBidder(vungle(7901, "0")).requestBids("no-demand").getBids().isEmpty());
        remote.demand(790, 1.5, "<vungle/>");
        // The kit's key no longer matches the endpoint's, so the answer for 790 can't be decrypted
        // and gives no bids rather than an error.
        settings("Zz9Yy8Xx7Ww6Vv5U");
        assertTrue(remoteBidder(vungle(790, "0")).requestBids("other-key").getBids().isEmpty());
    }

    @Test
    public void facebookBidderBidsWithItsPlatformId() throws Exception {
        facebook.demand("1_high", 2.0, "<fb-high/>");
        facebook.demand("1_low", 1.0, "<fb-low/>");
        // Platform ids 737 and 85401 give the two bidders different entry names.
        List<WaterfallEntry> entries = auctionAndNotices(facebook, "facebook", "1_high", "1_low",
                fb("1_high", 737), fb("1_low", 85401));

        assertEquals("FACEBOOK_BIDDER", entries.get(0).getEntryName());
        assertEquals(737, ((com.facebook.biddingkit.i.a.FacebookBid) entries.get(0).getBid()).getPlatformId());
        assertEquals("FACEBOOK_NATIVE_BANNER_BIDDER", entries.get(1).getEntryName());
        assertEquals("<fb-high/>", entries.get(0).getBid().getPayload());
        assertEquals("1_high", entries.get(0).getBid().getPlacementId());
        assertFalse(entries.get(1).getBid().isHigherFloorPirce());
        // The bidder's token goes out as the user's buyeruid.
        assertEquals("token", facebook.requests().get(0).getAsJsonObject("user").get("buyeruid").getAsString());
    }

    @Test
    public void tapjoyBidderBidsWithTheAuctionDataItsPlacementTakes() throws Exception {
        tapjoy.demand("tj-high", 2.0, "tj-data-high");
        tapjoy.demand("tj-low", 1.0, "tj-data-low");
        List<WaterfallEntry> entries = auctionAndNotices(tapjoy, "tapjoy", "tj-high", "tj-low",
                new com.facebook.biddingkit.t.TapjoyBidder.Builder("sdk-key", "tj-high", com.facebook.biddingkit.j.TapjoyAdFormat.INTERSTITIAL, "t").setFloorPrice("0.0015").build(),
                new com.facebook.biddingkit.t.TapjoyBidder.Builder("sdk-key", "tj-low", com.facebook.biddingkit.j.TapjoyAdFormat.INTERSTITIAL, "t").setFloorPrice("0.0015").build());

        assertEquals("TAPJOY_BIDDER", entries.get(0).getEntryName());
        // This network's payload is JSON auction data: the endpoint's ext_data plus a non-empty
        // id.
        JSONObject auctionData = new JSONObject(entries.get(0).getBid().getPayload());
        assertEquals("tj-data-high", auctionData.getString("ext_data"));
        assertFalse(auctionData.getString("id").isEmpty());
        // With one 0.0015 floor, the 2.0 bid clears it and the 1.0 bid doesn't.
        assertTrue(entries.get(0).getBid().isHigherFloorPirce());
        assertFalse(entries.get(1).getBid().isHigherFloorPirce());
    }

    @Test
    public void ironSourceBidderBidsWithTheMarkupOfItsInstance() throws Exception {
        ironsource.demand("is-high", 2.0, "<is-high/>");
        ironsource.demand("is-low", 1.0, "<is-low/>");
        List<WaterfallEntry> entries = auctionAndNotices(ironsource, "ironsource", "is-high", "is-low",
                new com.facebook.biddingkit.n.IronSourceBidder.Builder("app-key", "is-high", com.facebook.biddingkit.j.IronSourceAdFormat.REWARDED_VIDEO, "t").setTestMode(true).build(),
                new com.facebook.biddingkit.n.IronSourceBidder.Builder("app-key", "is-low", com.facebook.biddingkit.j.IronSourceAdFormat.REWARDED_VIDEO, "t").setTestMode(true).build());

        assertEquals("IRONSOURCE_BIDDER", entries.get(0).getEntryName());
        assertEquals("<is-high/>", entries.get(0).getBid().getPayload());
        // setTestMode(true) shows up as test: 1 in the bid request.
        assertEquals(1, ironsource.requests().get(0).get("test").getAsInt());
    }

    /** Runs a local auction of the two bidders and notifies the winner: win and loss notices. */
    private static List<WaterfallEntry> auctionAndNotices(NetworkBidEndpoint endpoint, String network, String high, String low,
                                               Bidder... bidders) throws Exception {
        // Both bidders go into one local auction whose id is built from the high placement.
        com.facebook.biddingkit.d.Auction auction = new com.facebook.biddingkit.d.Auction.Builder()
                .addBidder(bidders[0]).addBidder(bidders[1]).setAuctionId("auction-" + high).build();
        List<WaterfallEntry> entries = auctionEntries(auction::startAuction);

        assertEquals(2, entries.size());
        // Demands 2.0 and 1.0 become prices 200 and 100, ranked highest first.
        assertEquals(200.0, entries.get(0).getPrice(), 0.001);
        assertEquals(100.0, entries.get(1).getPrice(), 0.001);
        auction.notifyDisplayWinner(entries.get(0));
        // The count is absolute, which holds only because each network endpoint serves a single
        // test.
        List<String> notices = endpoint.awaitNotices(2, 5000);
        String notice = "/" + network + "/notice?placement=";
        assertTrue(notices.toString(), notices.contains(notice + high + "&event=win&price=2.0"));
        // The loser's notice carries reason 102 and the winner's price in demand units, 2.0.
        assertTrue(notices.toString(), notices.contains(notice + low + "&event=loss&reason=102&price=2.0"));
        return entries;
    }

    private static Bidder fb(String placement, int platformId) {
        // The platform id decides the entry name; both bids get the same 0.0015 floor.
        return new com.facebook.biddingkit.i.a.FacebookBidder.Builder("1", placement, com.facebook.biddingkit.j.FacebookAdFormat.INTERSTITIAL, "token")
                .setPlatformId(platformId).setFloorPrice("0.0015").build();
    }

    private static Bidder vungle(int platformId, String floor) {
        // Only the platform id and floor vary between tests; the other builder values are fixed.
        return new com.facebook.biddingkit.v.a.VungleBidder.Builder("vungle-app", "vungle-placement", com.facebook.biddingkit.j.VungleAdFormat.REWARDED_VIDEO)
                .setPlatformId(platformId).setFloorPrice(floor).setAdUnitName("tokens").setAdType(4).setAdzCode("adz-code").build();
    }

    private static RemoteBidder remoteBidder(Bidder bidder) {
        // Wraps one bidder and sends to the base URL from the kit's preferences; requestBids then
        // returns its round's bids directly.
        return (RemoteBidder) new RemoteBidder.RemoteBidderBuilder().setBaseUrl(SdkConfig.getInstance().getBaseUrl())
                .setBidders(Collections.singletonList(bidder)).build();
    }

    /** The host app's "biddingkit" preferences point the kit at the stand-in server. */
    private static void settings(String aesKey) {
        BiddingKit.getAppContext().getSharedPreferences(SdkConfig.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("base_url", server.baseUrl()).putString("aes_key", aesKey).commit();
    }
}
