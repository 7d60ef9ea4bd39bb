/*
 * Runs the kit's local and A/B auctions with one network bidder against a local bid endpoint,
 * checking the request it sends, how it ranks bids and the win and loss notices it posts. The kit
 * takes its config once per process, so one endpoint serves every test and requests are looked up
 * by placement. Results arrive on the main looper and are gathered with MainLooper.auctionEntries,
 * while FakeBidder lets a test decide exactly how a bidder answers or fails.
 */
package com.facebook.biddingkit;

import static com.facebook.biddingkit.MainLooper.auctionEntries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidder.AdBidder;
import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkit.config.BiddingKit;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.server.ApplovinBidEndpoint;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LocalAuctionTest {
    /**
     * Static, so it outlives each test instance and matches the kit's one-time config.
     */
    private static ApplovinBidEndpoint applovin;

    @Before
    public void setUp() throws Exception {
        // The kit takes its config once per process, so one server serves every test.
        if (applovin == null) {
            applovin = new ApplovinBidEndpoint(StandInServer.start());
            BiddingKit.initialize(RuntimeEnvironment.getApplication(),
                    "{\"applovin\":{\"bid_url\":\"" + applovin.bidUrl() + "\"}}");
        }
        // The timeout is process-wide and some tests lower it, so it is reset before each.
        BiddingKit.setTimeoutMs(5000);
    }

    @Test
    public void kitConfigSendsTheApplovinBidToItsUrl() throws Exception {
        // This value is sent as the request's tmax, as checked below.
        BiddingKit.setTimeoutMs(3000);
        Bidder bidder = applovinBidder("com.example.app", "setup-placement", "0");
        applovin.demand("setup-placement", 0.5, "<ad/>");

        // requestBid returns the bid directly and uses the auction id as the request id.
        com.facebook.biddingkit.j.Bid bid = ((AdBidder) bidder).requestBid("auction-setup");

        JsonObject request = last(applovin.requests(), "setup-placement");
        assertEquals("auction-setup", request.get("id").getAsString());
        assertEquals("com.example.app", request.getAsJsonObject("app").getAsJsonObject("publisher").get("id").getAsString());
        assertEquals(3000, request.get("tmax").getAsInt());
        // Prices are scaled by 100: a demand of 0.5 bids 50.0.
        assertEquals(50.0, bid.getPrice(), 0.001);
        assertEquals("<ad/>", bid.getPayload());

        // The winner notice names the winning bidder and finds the notifier by the auction id.
        int before = applovin.awaitNotices(0, 0).size();
        ((AdBidder) bidder).notifyWinner("auction-setup",
                new com.facebook.biddingkitsample.b.SimpleWaterfallEntry(bid, bid.getPrice(), "APPLOVIN_BIDDER"), "APPLOVIN_BIDDER");
        // awaitNotices counts every notice the endpoint has had, so the count taken first makes
        // this wait for exactly one new one.
        List<String> notices = applovin.awaitNotices(before + 1, 5000);
        assertTrue(notices.toString(), notices.contains("/applovin/notice?placement=setup-placement&event=win&price="));
    }

    @Test
    public void auctionRanksBidsAndNotifiesWinnerAndLoser() throws Exception {
        applovin.demand("placement-low", 1.0, "<low/>");
        applovin.demand("placement-high", 2.0, "<high/>");
        // The null bidder yields no entry, so only two entries come back.
        com.facebook.biddingkit.a.ABAuction auction = abAuction("c2stest",
                applovinBidder("com.example.low", "placement-low", "0.0015"),
                null,
                applovinBidder("com.example.high", "placement-high", "0.0005"));

        List<com.facebook.biddingkit.w.WaterfallEntry> entries = auctionEntries(auction::startABAuction);

        assertEquals(2, entries.size());
        // Entries are ranked by price, so demand 2.0 (price 200) comes before 1.0 (price 100).
        assertEquals("<high/>", entries.get(0).getBid().getPayload());
        assertEquals(200.0, entries.get(0).getPrice(), 0.001);
        // The flag is true for the high bid over its 0.0005 floor and false for the low bid
        // against 0.0015.
        assertTrue(entries.get(0).getBid().isHigherFloorPirce());
        assertEquals("<low/>", entries.get(1).getBid().getPayload());
        assertFalse(entries.get(1).getBid().isHigherFloorPirce());

        int before = applovin.awaitNotices(0, 0).size();
        auction.notifyDisplayWinner(entries.get(0));
        // Showing the winner sends two notices, a win for its bidder and a loss for the other.
        List<String> notices = applovin.awaitNotices(before + 2, 5000);
        assertTrue(notices.toString(), notices.contains(
                "/applovin/notice?placement=placement-high&event=win&price="));
        assertTrue(notices.toString(), notices.contains(
                "/applovin/notice?placement=placement-low&event=loss&reason=102&price=2.0"));
    }

    @Test
    public void emptyOrFailedAnswerGivesNoBid() {
        // That placement's request fails; the other placement has no demand at all.
        applovin.fail("placement-failing");
        List<com.facebook.biddingkit.w.WaterfallEntry> entries = auctionEntries(abAuction("c2stest",
                applovinBidder("com.example.none", "placement-without-demand", "0"),
                applovinBidder("com.example.fail", "placement-failing", "0"))::startABAuction);

        // Neither bidder is dropped: each keeps an entry with a null bid, the error "nobid" and
        // its bidder name.
        assertEquals(2, entries.size());
        for (com.facebook.biddingkit.w.WaterfallEntry entry : entries) {
            assertNull(entry.getBid());
            assertEquals("nobid", entry.getPriceError());
            assertEquals("APPLOVIN_BIDDER", entry.getEntryName());
        }
    }

    @Test
    public void slowOrBrokenBiddersKeepAnEntryWithTheirErrorAndGetTheNotices() throws Exception {
        // 300 ms is the whole auction's deadline, long before the slow bidder is released.
        BiddingKit.setTimeoutMs(300);
        CountDownLatch release = new CountDownLatch(1);
        // Blocks until the latch is released, so this bidder cannot answer within the timeout.
        FakeBidder slow = new FakeBidder("SLOW", () -> {
            release.await();
            return null;
        });
        // A RuntimeException passes through FakeBidder to the auction.
        FakeBidder broken = new FakeBidder("BROKEN", () -> {
            throw new IllegalArgumentException("bad placement");
        });
        com.facebook.biddingkit.d.Auction auction = new com.facebook.biddingkit.d.Auction.Builder()
                .addBidder(slow).addBidder((Bidder) null).addBidder(broken).setAuctionId("auction-7").build();
        com.facebook.biddingkitsample.b.Waterfall given = new com.facebook.biddingkitsample.b.Waterfall();

        // The lambda hands the auction the given waterfall instead of the fresh one, to see
        // whether the result is a separate collection.
        List<com.facebook.biddingkit.w.WaterfallEntry> result = auctionEntries((fresh, done) -> auction.startAuction(given, done));
        // Released only after the result is in, which frees the blocked bid thread; requestBid
        // must run off the test thread, or the wait above would never end.
        release.countDown();

        // The given waterfall stays empty; the entries come back in a new collection.
        assertFalse(given.getEntries().iterator().hasNext());
        assertEquals("SLOW", result.get(0).getEntryName());
        assertEquals("timeout", result.get(0).getPriceError());
        // The thrown exception becomes "invalidrequest", following the slow bidder's "timeout".
        assertEquals("invalidrequest", result.get(1).getPriceError());
        for (FakeBidder bidder : new FakeBidder[]{slow, broken}) {
            assertEquals("auction-7", bidder.requestId);
            // Both bidders get the auction id as request id and a waterfall notice within five
            // seconds, the timed-out one included.
            assertEquals("auction-7", bidder.waterfallNotice.get(5, java.util.concurrent.TimeUnit.SECONDS));
        }
    }

    private static Bidder applovinBidder(String publisher, String placement, String floor) {
        return new com.facebook.biddingkit.c.ApplovinBidder.Builder(publisher, placement,
                com.facebook.biddingkit.j.ApplovinAdFormat.INTERSTITIAL, "token").setFloorPrice(floor).build();
    }

    private static com.facebook.biddingkit.a.ABAuction abAuction(String key, Bidder... bidders) {
        com.facebook.biddingkit.a.Experiment experiment = () -> key;
        // The builder takes a supplier of the experiment, and every bidder is added under that one
        // experiment.
        com.facebook.biddingkit.a.ABAuction.Builder builder = new com.facebook.biddingkit.a.ABAuction.Builder(() -> experiment);
        for (Bidder bidder : bidders) {
            // Null bidders are added too; the ranking test relies on the auction skipping them.
            builder.addBidder(experiment, bidder);
        }
        return builder.build();
    }

    private static JsonObject last(List<JsonObject> requests, String placement) {
        // The endpoint serves all tests, so the last request for this placement is the one just
        // sent.
        JsonObject found = null;
        for (JsonObject request : requests) {
            if (placement.equals(request.getAsJsonObject("ext").get("platformid").getAsString())) {
                found = request;
            }
        }
        // Fails the test when no request named the placement.
        assertNotNull(found);
        return found;
    }

    /**
     * Like Callable but returning a Bid, so a lambda can throw checked exceptions such as
     * InterruptedException from await.
     */
    interface BidCall {
        com.facebook.biddingkit.j.Bid call() throws Exception;
    }

    static class FakeBidder implements AdBidder {
        final String name;
        final BidCall bid;
        /**
         * Volatile because requestBid runs on a bid thread while the test thread reads it after
         * the auction.
         */
        volatile String requestId;
        /**
         * Completed with the id passed to notifyWaterfall; get with a timeout waits for it.
         */
        final java.util.concurrent.CompletableFuture<String> waterfallNotice = new java.util.concurrent.CompletableFuture<>();

        FakeBidder(String name, BidCall bid) {
            this.name = name;
            this.bid = bid;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public com.facebook.biddingkit.j.Bid requestBid(String id) {
            requestId = id;
            try {
                return bid.call();
            } catch (RuntimeException e) {
                // Runtime exceptions are rethrown so the auction sees the failure; checked ones
                // become a null bid.
                throw e;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void notifyWaterfall(String auctionId, @Nullable com.facebook.biddingkit.w.BidCollection waterfall, String id) {
            waterfallNotice.complete(id);
        }

        /**
         * Winner notices are ignored; the tests check only notifyWaterfall on this bidder.
         */
        @Override
        public void notifyWinner(String auctionId, @Nullable com.facebook.biddingkit.w.WaterfallEntry winner, String id) {
        }
    }
}
