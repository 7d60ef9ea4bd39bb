/*
 * Drives each network adapter the way the host does, inside Robolectric: configure it from a
 * BidConfig, request a bid off the main thread while the main looper is idled, then load and show
 * the won ad and compare the AdListener2 calls in order. setUp starts one StandInServer per
 * process, gives its bid URLs to BiddingKit, and resets the static StandInFill fields that tests
 * set to choose what the SDK classes return. requestBid, loadAndShow and bidTokens all rely on
 * MainLooper.idle and idleUntilSet to run the callbacks the adapters post to the main looper. The
 * Events list keeps growing within a test, so tests clear it before a second round.
 */
package com.facebook.biddingkitsample;

import static com.facebook.biddingkit.MainLooper.idle;
import static com.facebook.biddingkit.MainLooper.idleUntilSet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.FrameLayout;

import com.facebook.biddingkit.bidder.AdBidder;
import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkit.config.BiddingKit;
import com.facebook.biddingkitsample.adapter.FacebookAdapter;
import com.facebook.biddingkitsample.adcore.AdListener2;
import com.facebook.biddingkitsample.adcore.BidTokenTask;
import com.facebook.biddingkitsample.amazon.AmazonBidAdapter;
import com.facebook.biddingkitsample.applovin.ApplovinAdapter;
import com.facebook.biddingkitsample.hybid.adapter.HybidAdapter;
import com.facebook.biddingkitsample.inmobi.InmobiAdapter;
import com.facebook.biddingkitsample.max.MaxAdapter;
import com.jh.adapters.AdapterBase;
import com.jh.config.AdapterConfig;
import com.jh.config.BidConfig;
import com.jh.manager.AdConfig;
import com.pdragon.common.UserAppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.ApplovinBidEndpoint;
import standin.server.NetworkBidEndpoint;
import standin.server.StandInServer;

/** Each network's adapter as the host runs it: configure, bid, load, show, close. */
@RunWith(RobolectricTestRunner.class)
public class ShowWonAdTest {
    /**
     * The call sequence for an ad that loads, shows and is closed; rewarded zones add
     * onAdCompleted before onAdClosed, and the banner sequence stops at onAdShow.
     */
    private static final List<String> SHOWN =
            List.of("onAdRequest", "onAdLoaded", "onAdShow", "onAdClosed");
    /**
     * Static so they outlive a single test: the null check in setUp starts the server and
     * initializes the kit only once, and later tests reuse these endpoints and their bid URLs.
     */
    private static ApplovinBidEndpoint applovin;
    private static NetworkBidEndpoint facebook;
    private Activity activity;
    /**
     * JUnit builds a new test instance per test, so this starts empty, but a test that runs
     * several rounds must clear it between them because loadAndShow returns this same list.
     */
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        // Only the first test in the process gets here; the static endpoints keep the server for
        // all later tests.
        if (applovin == null) {
            StandInServer server = StandInServer.start();
            applovin = new ApplovinBidEndpoint(server);
            facebook = new NetworkBidEndpoint(server, "facebook");
            // The JSON config maps each network key to the bid_url of its endpoint on the shared
            // server.
            BiddingKit.initialize(RuntimeEnvironment.getApplication(),
                    "{\"applovin\":{\"bid_url\":\"" + applovin.bidUrl() + "\"},"
                            + "\"facebook\":{\"bid_url\":\"" + facebook.bidUrl() + "\"}}");
        }
        AdConfig.getInstance().fbBannerRota = true;
        BiddingKit.setTimeoutMs(5000);
        // A null revenue makes the MaxAdapter bidder answer with no bid, as the first assertion of
        // the Max test shows, so every test starts from that state whatever order the tests run
        // in.
        com.applovin.sdk.StandInFill.revenue = null;
        UserAppHelper.curApp();
        // A fully set-up Activity gives the adapters a context and a window for setContentView in
        // the banner test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void maxInterstitialBidsItsRevenueUnderTheWinningNetwork() {
        MaxAdapter adapter = new MaxAdapter(activity, 859);
        adapter.initialize(new AdapterConfig(), config(1, "max-unit", "0.001"));

        // Revenue is still null from setUp, so no bid comes back and requestBid returns null.
        assertNull(requestBid(adapter.createBidder()));

        // After this fill, a revenue of 0.0025 is expected as a bid price of 250.0, and
        // getAdPlatId is expected to report 871 instead of the 859 given to the constructor.
        com.applovin.sdk.StandInFill.revenue = 0.0025;
        com.applovin.sdk.StandInFill.network = "APPLOVIN_EXCHANGE";
        com.facebook.biddingkit.j.Bid bid = requestBid(adapter.createBidder());
        assertEquals(250.0, bid.getPrice(), 0.001);
        assertEquals(871, adapter.getAdPlatId());
        assertEquals(SHOWN, loadAndShow(adapter, bid));
    }

    @Test
    public void amazonInterstitialBidsItsPricePoint() {
        // Set before the adapter is built; the price point "320x480p1.5" is expected to come back
        // as the bid price 150.0.
        com.amazon.device.ads.StandInFill.pricePoint = "320x480p1.5";
        AmazonBidAdapter adapter = new AmazonBidAdapter(activity);
        adapter.initialize(new AdapterConfig(), config(1, "amazon-app,amazon-slot", "0.5"));

        com.facebook.biddingkit.j.Bid bid = requestBid(adapter.createBidder());

        assertEquals(150.0, bid.getPrice(), 0.001);
        assertEquals(SHOWN, loadAndShow(adapter, bid));
    }

    @Test
    public void hybidInterstitialBidsItsPoints() {
        // A bid of 1500 points is expected as the price 150.0.
        net.pubnative.lite.sdk.StandInFill.bidPoints = 1500;
        HybidAdapter adapter = new HybidAdapter(activity);
        // HybidAdapter is set up with configure and bids through createAd rather than
        // createBidder.
        adapter.configure(new AdapterConfig(), config(1, "hybid-app,hybid-zone", "0.5"));

        com.facebook.biddingkit.j.Bid bid = requestBid(adapter.createAd());

        assertEquals(150.0, bid.getPrice(), 0.001);
        assertEquals(SHOWN, loadAndShow(adapter, bid));
    }

    @Test
    public void inmobiRewardedBidsTheMetaInfoBid() throws Exception {
        com.inmobi.sdk.StandInFill.bid = 0.8;
        InmobiAdapter adapter = new InmobiAdapter(activity);
        // adzType 4 gives the rewarded sequence with onAdCompleted, as in the other tests that use
        // 4.
        adapter.initBidding(new AdapterConfig(), config(4, "inmobi-app,1234", "0.5"));
        // No stored IABTCF_gdprApplies: the location is unknown, so GDPR applies, without consent.
        assertEquals("1", com.inmobi.sdk.InMobiSdk.consent.getString("gdpr"));
        assertFalse(com.inmobi.sdk.InMobiSdk.consent.getBoolean("gdpr_consent_available"));

        com.facebook.biddingkit.j.Bid bid = requestBid(adapter.createBidder());

        // A meta-info bid of 0.8 is expected as the price 80.0.
        assertEquals(80.0, bid.getPrice(), 0.01);
        assertEquals(List.of("onAdRequest", "onAdLoaded", "onAdShow", "onAdCompleted", "onAdClosed"),
                loadAndShow(adapter, bid));
    }

    @Test
    public void applovinTokenBidLoadsItsAdAndAFailedFillReportsIt() {
        // Index 0 of the token pair is the AppLovin token; the Facebook tests use index 1.
        String token = bidTokens()[0];
        ApplovinAdapter adapter = new ApplovinAdapter(activity);
        adapter.configure(new AdapterConfig(), config(1, "applovin-sdk-key,applovin-zone", "0"));
        // The endpoint is given demand with price 1.2 and the payload applovin-ad-token, which the
        // bid returned from the server must carry.
        applovin.demand("Android", 1.2, "applovin-ad-token");

        com.facebook.biddingkit.j.Bid bid = requestBid(adapter.createBidder(token, activity));

        assertEquals("applovin-ad-token", bid.getPayload());
        // The bid comes from the server but the load still depends on the SDK fill, so a null
        // revenue makes the load fail with only onAdRequest and onAdLoadFailed recorded.
        com.applovin.sdk.StandInFill.revenue = null;
        adapter.setAdListener(events);
        adapter.loadAd(bid);
        // Load callbacks are posted to the main looper; without idling, the list would still be
        // empty at the assertion.
        idle();
        assertEquals(List.of("onAdRequest", "onAdLoadFailed"), events.names);

        // With revenue set, the same bid now loads and shows; the list is cleared so only this
        // round's calls are compared.
        com.applovin.sdk.StandInFill.revenue = 0.0012;
        events.names.clear();
        assertEquals(SHOWN, loadAndShow(adapter, bid));

        // A second adapter on adzType 4 reuses the same token for a rewarded round.
        ApplovinAdapter rewarded = new ApplovinAdapter(activity);
        rewarded.configure(new AdapterConfig(), config(4, "applovin-sdk-key,applovin-zone", "0"));
        events.names.clear();
        assertEquals(List.of("onAdRequest", "onAdLoaded", "onAdShow", "onAdCompleted", "onAdClosed"),
                loadAndShow(rewarded, requestBid(rewarded.createBidder(token, activity))));
    }

    @Test
    public void facebookInterstitialAndRewardedBidsLoadAndShow() {
        // setUp does not reset this flag, so each Facebook test sets it itself.
        com.facebook.ads.StandInFill.fill = true;
        // The demand is keyed by 123_456, the first id that facebookAdapter puts into adIdVals,
        // with price 0.9 and the markup that becomes the bid payload.
        facebook.demand("123_456", 0.9, "fb-interstitial-markup");
        FacebookAdapter interstitial = facebookAdapter(73701, 1);
        com.facebook.biddingkit.j.Bid bid = requestBid(interstitial.createBidder(bidTokens()[1]));

        // The platform id passed to the adapter and its BidConfig is expected back on the
        // FacebookBid.
        assertEquals(73701, ((com.facebook.biddingkit.i.a.FacebookBid) bid).getPlatformId());
        assertEquals("fb-interstitial-markup", bid.getPayload());
        assertEquals(SHOWN, loadAndShow(interstitial, bid));

        events.names.clear();
        // A second adapter with adzType 4 and platform id 737 runs the rewarded sequence.
        FacebookAdapter rewarded = facebookAdapter(737, 4);
        bid = requestBid(rewarded.createBidder(bidTokens()[1]));
        assertEquals(List.of("onAdRequest", "onAdLoaded", "onAdShow", "onAdCompleted", "onAdClosed"),
                loadAndShow(rewarded, bid));
    }

    @Test
    public void facebookBannerImpressionStopsFurtherBannerBidders() {
        com.facebook.ads.StandInFill.fill = true;
        facebook.demand("123_456", 0.9, "fb-banner-markup");
        // adzType 0 is the banner zone: its sequence ends at onAdShow, and the ad view goes into
        // the root view set below.
        FacebookAdapter banner = facebookAdapter(737, 0);
        com.facebook.biddingkit.j.Bid bid = requestBid(banner.createBidder(bidTokens()[1]));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The root view is attached to the activity before loading, since the shown banner is
        // added to it.
        banner.setRootView(container);

        assertEquals(List.of("onAdRequest", "onAdLoaded", "onAdShow"), loadAndShow(banner, bid));
        // A single child shows the banner view was placed into the container.
        assertEquals(1, container.getChildCount());
        // After the banner impression a new banner adapter gets no bidder, while an interstitial
        // adapter with the same ids still gets one.
        assertNull(facebookAdapter(737, 0).createBidder(bidTokens()[1]));
        assertNotNull(facebookAdapter(737, 1).createBidder(bidTokens()[1]));
    }

    /**
     * The platform id goes to both the constructor and the BidConfig, and the ids start with
     * 123_456, the key the endpoint's demand uses.
     */
    private FacebookAdapter facebookAdapter(int platformId, int adzType) {
        FacebookAdapter adapter = new FacebookAdapter(activity, platformId);
        BidConfig config = config(adzType, "123_456,fb-extra", "0.5");
        config.platformId = platformId;
        adapter.configure(new AdapterConfig(), config);
        return adapter;
    }

    /**
     * floorPrice and adIdVals are strings; adIdVals holds comma-separated ids whose meaning
     * depends on the adapter.
     */
    private static BidConfig config(int adzType, String ids, String floor) {
        BidConfig config = new BidConfig();
        config.adzType = adzType;
        config.adIdVals = ids;
        config.floorPrice = floor;
        return config;
    }

    /** The AppLovin and Facebook bid tokens, as the host collects them before a round. */
    private String[] bidTokens() {
        // The callback hands both tokens over through the AtomicReference, and idleUntilSet runs
        // the looper until the task has set it.
        AtomicReference<String[]> tokens = new AtomicReference<>();
        new BidTokenTask(activity, (applovinToken, facebookToken) ->
                tokens.set(new String[]{applovinToken, facebookToken})).execute(true, true);
        return idleUntilSet(tokens);
    }

    /** The bidders wait for the SDK's answer on the main looper: bid off it while the looper runs. */
    private static com.facebook.biddingkit.j.Bid requestBid(Bidder bidder) {
        // A null bidder, as a suppressed banner bidder returns, fails here instead of in the cast
        // below.
        assertNotNull(bidder);
        AtomicReference<Object> result = new AtomicReference<>();
        new Thread(() -> {
            com.facebook.biddingkit.j.Bid bid = ((AdBidder) bidder).requestBid("auction-1");
            // A missing bid is stored as a string marker so the reference is still set and the
            // wait can end; the return below turns the marker back into null.
            result.set(bid == null ? "no bid" : bid);
        }).start();
        Object answer = idleUntilSet(result);
        return answer instanceof String ? null : (com.facebook.biddingkit.j.Bid) answer;
    }

    /**
     * Registers the shared recorder, loads, idles so the load callbacks run, then shows and idles
     * again; showAd is called even after a failed load, and the live list is returned.
     */
    private List<String> loadAndShow(AdapterBase adapter, com.facebook.biddingkit.j.Bid bid) {
        adapter.setAdListener(events);
        adapter.loadAd(bid);
        idle();
        adapter.showAd();
        idle();
        return events.names;
    }

    /**
     * Records each listener call by name in order, including the bid callbacks, so an unexpected
     * call changes the compared list.
     */
    static class Events implements AdListener2 {
        final List<String> names = new ArrayList<>();

        public void onAdLoaded() { names.add("onAdLoaded"); }
        public void onAdClick() { names.add("onAdClick"); }
        public void onAdShow() { names.add("onAdShow"); }
        public void onAdShowFailed(String reason) { names.add("onAdShowFailed"); }
        public void onAdLoadFailed() { names.add("onAdLoadFailed"); }
        public void onAdRequest() { names.add("onAdRequest"); }
        public void onAdClosed() { names.add("onAdClosed"); }
        public void onAdBidPrice(int platId) { names.add("onAdBidPrice"); }
        public void onAdBidAuction() { names.add("onAdBidAuction"); }
        public void onAdRewarded(String num) { names.add("onAdRewarded"); }
        public void onAdCompleted() { names.add("onAdCompleted"); }
    }
}
