/*
 * Robolectric tests that drive the Chartboost interstitial and rewarded adapters and
 * ChartBoostInitManager. Every listener callback is recorded as a short word in the shared events
 * list, and each test asserts the exact sequence. setUp clears the manager's static singleton by
 * reflection, so each test starts from a manager that has not started. Callbacks come through the
 * main looper, which Robolectric runs only when idled, so tests idle it or wait in awaitMain
 * before asserting. Some tests fetch an adapter's private SDK callback by reflection and fire
 * events into it directly, to check that late or repeated events are dropped.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.chartboost.heliumsdk.adapters.StandInPartnerAdapter;
import com.chartboost.sdk.StandInFill;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowEvent;
import com.chartboost.sdk.events.StartError;
import com.jh.b.AdInterstitialConfig;
import com.jh.b.AdRewardedConfig;
import com.jh.config.AdPlatConfig;
import com.jh.d.AdInterstitialListener;
import com.jh.d.AdRewardedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.HeliumConfigEndpoint;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChartboostAdaptersTest {
    /**
     * Used both as the name of the SharedPreferences file and as the key inside it that
     * awaitCachedPlacements reads back.
     */
    private static final String PLACEMENTS = "HELIUM_PLACEMENTS_IDENTIFIER";
    /**
     * Synchronized because both recorders append from whatever thread a callback runs on, while
     * the test thread reads and clears the list. Assertions compare against the whole list, so
     * startSdk clears its own entry.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Resets the private static singleton so getInstance builds a new manager. Without this, a
        // started or failed state from an earlier test would carry over. The Helium test calls
        // setUp again mid-test for the same reason.
        Field instance = ChartBoostInitManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // A non-null price makes the Chartboost SDK classes here fill a cache request. Tests that
        // want a cache failure set it to null after startSdk.
        StandInFill.price = 1.5;
        // A fresh activity on every call. When the Helium test calls setUp again, preferences
        // written through the old activity remain, since both belong to the same application.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Idles the main looper until the latch is counted down. */
    private static void awaitMain(CountDownLatch latch) throws InterruptedException {
        // The do-while idles at least once even if the latch is already at zero. It then
        // alternates idling with 10 ms waits, so callbacks that other threads post to the main
        // looper still run. After 5000 ms it gives up, and the assertion below fails with the
        // remaining count.
        long deadline = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (!latch.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline);
        assertEquals(0, latch.getCount());
    }

    /**
     * adIdVals is a comma-separated list in the order app, signature, location, matching the
     * values passed to initSDK and the event locations. With only two values the adapter refuses
     * to request. The rewarded tests reuse the interstitial platform id.
     */
    private static AdPlatConfig plat(String adIdVals) {
        AdPlatConfig config = new AdPlatConfig();
        config.platId = ChartboostInterstitialAdapter.ADPLAT_ID;
        config.adIdVals = adIdVals;
        return config;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /**
     * Starts the SDK with a valid signature and waits for success. It then clears events so the
     * "sdk ok" entry does not show up in the adapter assertions.
     */
    private void startSdk() throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        ChartBoostInitManager.getInstance().initSDK(activity, "app", "sig", new InitRecorder("sdk", started));
        awaitMain(started);
        events.clear();
    }

    /**
     * A request before the SDK has started is refused. Once the SDK is started, the adapter
     * caches, shows and closes, reporting each step exactly once.
     */
    @Test
    public void interstitialStartsSdkCachesShowsAndClosesOnce() throws Exception {
        ChartboostInterstitialAdapter adapter = new ChartboostInterstitialAdapter(activity, new AdInterstitialConfig(),
                plat("app,sig,inter"), new Recorder());
        // Called before startSdk, so the manager has not started and the request returns false.
        assertFalse(adapter.startRequestAd());
        startSdk();

        assertTrue(adapter.startRequestAd());
        // Idling runs the cache request. The expected list holds one "loaded", so any load the SDK
        // posted here and the onAdLoaded fired below together report only once.
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialCallback callback = field(adapter, "interstitialCallback");
        callback.onAdLoaded(new CacheEvent("inter"), null);
        assertTrue(adapter.isLoaded());

        // Idling runs the show. The expected list holds one "shown" and one "closed", so the
        // dismiss fired below and any the SDK posted report closed once, after which isLoaded
        // turns false.
        adapter.startShowAd();
        shadowOf(Looper.getMainLooper()).idle();
        callback.onAdDismiss(new DismissEvent("inter"));
        assertEquals(Arrays.asList("loaded", "shown", "closed"), events);
        assertFalse(adapter.isLoaded());
    }

    /**
     * A null price makes the cache fail with the adapter's formatted message. An id string with
     * only two values is refused at request time.
     */
    @Test
    public void interstitialReportsCacheErrorAndRefusesTooFewIds() throws Exception {
        startSdk();
        StandInFill.price = null;
        ChartboostInterstitialAdapter adapter = new ChartboostInterstitialAdapter(activity, new AdInterstitialConfig(),
                plat("app,sig,inter"), new Recorder());
        assertTrue(adapter.startRequestAd());
        shadowOf(Looper.getMainLooper()).idle();
        // The whole message text, as the adapter builds it from the SDK's error, is part of the
        // assertion.
        assertEquals(Collections.singletonList("failed location:0 no fill"), events);

        // Only app and signature, no location: startRequestAd returns false even though the SDK
        // has started.
        assertFalse(new ChartboostInterstitialAdapter(activity, new AdInterstitialConfig(), plat("app,sig"),
                new Recorder()).startRequestAd());
    }

    /**
     * A reward earned before the show is ignored. After the show the list holds exactly one
     * "rewarded", between "completed" and "closed".
     */
    @Test
    public void rewardedRewardsOnlyAfterStartAndOnce() throws Exception {
        startSdk();
        ChartboostRewardedAdapter adapter = new ChartboostRewardedAdapter(activity, new AdRewardedConfig(),
                plat("app,sig,video"), new Recorder());
        assertTrue(adapter.startRequestAd());
        shadowOf(Looper.getMainLooper()).idle();
        RewardedCallback callback = field(adapter, "rewardedCallback");
        // Fired before startShowAd, so it must not add "rewarded": the expected list goes straight
        // from "loaded" to "started".
        callback.onRewardEarned(new RewardEvent("video"));

        adapter.startShowAd();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle above already ran the show through to "closed", so if this reward counted,
        // "rewarded" would come after "closed". The expected order shows that it is dropped.
        callback.onRewardEarned(new RewardEvent("video"));
        assertEquals(Arrays.asList("loaded", "started", "completed", "rewarded", "closed"), events);
    }

    @Test
    public void rewardedCacheErrorFailsBeforeStartAndClosesOnceAfter() throws Exception {
        startSdk();
        StandInFill.price = null;
        ChartboostRewardedAdapter adapter = new ChartboostRewardedAdapter(activity, new AdRewardedConfig(),
                plat("app,sig,video"), new Recorder());
        assertTrue(adapter.startRequestAd());
        // With a null price, this idle already delivers the cache failure, which is why "failed"
        // comes first in the expected list, ahead of "started".
        shadowOf(Looper.getMainLooper()).idle();

        RewardedCallback callback = field(adapter, "rewardedCallback");
        // The show is reported as "started" even after a failed cache.
        callback.onAdShown(new ShowEvent("video"), null);
        // A load result after the show adds nothing: "connection lost" never appears in events.
        callback.onAdLoaded(new CacheEvent("video"), new CacheError("connection lost"));
        // Gives the single "closed".
        callback.onAdDismiss(new DismissEvent("video"));
        assertEquals(Arrays.asList("failed error:CacheError no fill", "started", "closed"), events);
    }

    /**
     * Listeners passed while a start is pending are kept and each called once on success. A
     * listener passed after the start has finished is answered too, once the looper is idled.
     */
    @Test
    public void initSdkQueuesListenersWhilePendingAndCallsEachOnce() throws Exception {
        ChartBoostInitManager manager = ChartBoostInitManager.getInstance();
        // A count of 2 waits for both queued listeners. The third listener's countDown on an
        // exhausted latch does nothing.
        CountDownLatch started = new CountDownLatch(2);
        manager.initSDK(activity, "app", "sig", new InitRecorder("first", started));
        manager.initSDK(activity, "app", "sig", new InitRecorder("second", started));
        awaitMain(started);
        // The manager has started by now, so this listener gets success without a new start. The
        // idle below runs its callback if it was posted.
        manager.initSDK(activity, "app", "sig", new InitRecorder("third", started));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("first ok", "second ok", "third ok"), events);
    }

    /**
     * A failed start leaves isInit false and does not stop a later call from starting the SDK
     * again.
     */
    @Test
    public void failedStartLetsNextCallRetry() throws Exception {
        ChartBoostInitManager manager = ChartBoostInitManager.getInstance();
        CountDownLatch failed = new CountDownLatch(1);
        // An empty signature makes the start fail, giving "first failed".
        manager.initSDK(activity, "app", "", new InitRecorder("first", failed));
        awaitMain(failed);
        assertFalse(manager.isInit());

        CountDownLatch started = new CountDownLatch(1);
        // Retry with a valid signature. The expected list shows that the first listener is not
        // called again on this success.
        manager.initSDK(activity, "app", "sig", new InitRecorder("second", started));
        awaitMain(started);
        assertEquals(Arrays.asList("first failed", "second ok"), events);
    }

    /**
     * Repeated initHeliumSDK calls on one manager start Helium once and pass the consent read from
     * the IAB TCF preferences to the partner adapter. A new manager starts again and fetches
     * placements again.
     */
    @Test
    public void initHeliumStartsOnceAndPassesConsent() throws Exception {
        // Started before the try so that finally can always stop it, even when an assertion fails.
        StandInServer server = StandInServer.start();
        try {
            HeliumConfigEndpoint endpoint = HeliumConfigEndpoint.mount(server, "app-1");
            // These helium_settings entries point Helium at the local server and register
            // StandInPartnerAdapter, by class name, as its only partner. commit writes them
            // synchronously, before the start reads them.
            activity.getSharedPreferences("helium_settings", Context.MODE_PRIVATE).edit()
                    .putString("base_url", server.baseUrl())
                    .putString("partners", StandInPartnerAdapter.PARTNER_ID)
                    .putString("partner.standin.adapter", StandInPartnerAdapter.class.getName())
                    .commit();
            // In the EEA, with consent to storage (purpose 1) but not to personalised ads (purposes 3 and 4).
            consent(1, "1000");
            ChartBoostInitManager manager = ChartBoostInitManager.getInstance();
            // Both calls run before any idle, so the second meets a start already under way.
            // Waiting for the placement cache write means the config fetch has finished.
            awaitCachedPlacements(() -> {
                manager.initHeliumSDK(activity, "app-1", "sig");
                manager.initHeliumSDK(activity, "app-1", "sig");
            });
            assertTrue(StandInPartnerAdapter.Companion.getConsentSet().await(5, TimeUnit.SECONDS));
            // A third call after the start. placementCalls being 2 at the end shows that it
            // fetched no further config.
            manager.initHeliumSDK(activity, "app-1", "sig");
            // gdprApplies 1 with purposes "1000" yields gdpr true and no user consent for
            // personalised ads.
            assertEquals(true, StandInPartnerAdapter.Companion.getGdpr());
            assertEquals(false, StandInPartnerAdapter.Companion.getUserConsent());

            // Outside the EEA, through a new manager; its start is the only one that sees the new placement.
            setUp();
            // setUp just above dropped the manager singleton and made a new activity, so the next
            // initHeliumSDK starts Helium anew. The helium_settings written earlier stay, because
            // they belong to the same application.
            StandInPartnerAdapter.Companion.reset();
            // gdprApplies 0 and an empty purpose string, for which the partner expects gdpr false
            // and user consent true.
            consent(0, "");
            // Added only now, so only the second manager's fetch can see it, which the contains
            // check below proves.
            endpoint.addPlacement("second_start", 30);
            assertTrue(awaitCachedPlacements(() -> ChartBoostInitManager.getInstance()
                    .initHeliumSDK(activity, "app-1", "sig")).contains("second_start"));
            assertTrue(StandInPartnerAdapter.Companion.getConsentSet().await(5, TimeUnit.SECONDS));
            assertEquals(false, StandInPartnerAdapter.Companion.getGdpr());
            assertEquals(true, StandInPartnerAdapter.Companion.getUserConsent());
            // One placements request per manager: the duplicate calls on the first manager fetched
            // nothing more.
            assertEquals(2, placementCalls(server));
        } finally {
            server.stop();
        }
    }

    /**
     * Writes the two IAB TCF keys to the default shared preferences; commit makes them visible to
     * the next start at once.
     */
    private void consent(int gdprApplies, String purposeConsents) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("IABTCF_gdprApplies", gdprApplies)
                .putString("IABTCF_PurposeConsents", purposeConsents)
                .commit();
    }

    /** Runs start, idling the main looper until the placement config is cached; returns it. */
    private String awaitCachedPlacements(Runnable start) throws InterruptedException {
        SharedPreferences cache = activity.getSharedPreferences(PLACEMENTS, Context.MODE_PRIVATE);
        CountDownLatch cached = new CountDownLatch(1);
        // Any key change in the cache file counts down. Later changes hit an already-zero latch
        // and do nothing.
        SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> cached.countDown();
        // Registered before start runs, so a write made during start is not missed.
        cache.registerOnSharedPreferenceChangeListener(listener);
        start.run();
        awaitMain(cached);
        // Unregistered so that this call's listener does not linger into the next one.
        cache.unregisterOnSharedPreferenceChangeListener(listener);
        // Returns "" when nothing was stored under that key.
        return cache.getString(PLACEMENTS, "");
    }

    /**
     * Counts the requests the server recorded whose path starts with /v1/placements, one per
     * config fetch.
     */
    private static long placementCalls(StandInServer server) {
        return server.calls().stream().filter(call -> call.startsWith("/v1/placements")).count();
    }

    /**
     * Records the name plus "ok" or "failed" and counts the latch down either way, so awaitMain
     * returns on failure as well as on success.
     */
    private class InitRecorder implements ChartBoostInitManager.InitListener {
        private final String name;
        private final CountDownLatch done;

        InitRecorder(String name, CountDownLatch done) {
            this.name = name;
            this.done = done;
        }

        @Override
        public void onInitSucceed() {
            events.add(name + " ok");
            done.countDown();
        }

        @Override
        public void onInitFail(StartError error) {
            events.add(name + " failed");
            done.countDown();
        }
    }

    /**
     * One recorder serves both adapter types. Interstitial and video callbacks map to the same
     * words, so tests of either adapter use one vocabulary. The reward amount is dropped.
     */
    private class Recorder implements AdInterstitialListener, AdRewardedListener {
        @Override public void onReceiveAdSuccess() { events.add("loaded"); }
        @Override public void onReceiveAdFailed(String msg) { events.add("failed " + msg); }
        @Override public void onShowAd() { events.add("shown"); }
        @Override public void onShowAdError(int code, String msg) { events.add("show error " + msg); }
        @Override public void onClickAd() { events.add("click"); }
        @Override public void onCloseAd() { events.add("closed"); }
        @Override public void onVideoAdLoaded() { events.add("loaded"); }
        @Override public void onVideoAdFailedToLoad(String error) { events.add("failed " + error); }
        @Override public void onVideoAdShowError(int code, String msg) { events.add("show error " + msg); }
        @Override public void onVideoAdClick() { events.add("click"); }
        @Override public void onVideoAdClosed() { events.add("closed"); }
        @Override public void onVideoStarted() { events.add("started"); }
        @Override public void onVideoCompleted() { events.add("completed"); }
        @Override public void onVideoRewarded(String rewardAmount) { events.add("rewarded"); }
    }
}
