/*
 * Tests the SDK's start and its partner controller against a local HTTP server. Each test gets a
 * new server and config endpoint, and the SDK's settings preferences point it at that server,
 * limit partner setup to one second and name the test adapter with its key. start and
 * awaitCachedPlacements wrap the asynchronous start by waiting on its callback and on the main
 * looper; controller builds a PartnerController_New whose events collect in one list and whose
 * metrics go to the server, where metric reads them back.
 */
package com.chartboost.heliumsdk

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import com.chartboost.heliumsdk.adapters.StandInPartnerAdapter
import com.chartboost.heliumsdk.controllers.PartnerController_New
import com.chartboost.heliumsdk.domain.AppConfig
import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest
import com.chartboost.heliumsdk.domain.PreBidRequest
import com.chartboost.heliumsdk.events.AdShownEvent
import com.chartboost.heliumsdk.events.HeliumEvent
import com.chartboost.heliumsdk.events.PartnerLoadedAdEvent
import com.chartboost.heliumsdk.infrastructure.NetworkController
import com.chartboost.heliumsdk.utils.LogController
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HeliumConfigEndpoint
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class HeliumSdkTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer
    private lateinit var configServer: HeliumConfigEndpoint
    /**
     * Copy-on-write, so iterating it in lastEvent cannot throw ConcurrentModificationException if
     * the controller adds an event at the same moment.
     */
    private val events = CopyOnWriteArrayList<HeliumEvent>()

    @Before
    fun setUp() {
        server = StandInServer.start()
        configServer = HeliumConfigEndpoint.mount(server, APP_ID)
        // The adapter keeps its settings and recorded calls in static state, so each test starts
        // from a reset.
        StandInPartnerAdapter.reset()
        // "partners" lists partner ids, and each "partner.<id>." key gives that partner's adapter
        // class or a credential, which reaches the adapter as a map such as app_key to key-1.
        context.getSharedPreferences("helium_settings", Context.MODE_PRIVATE).edit()
            .putString("base_url", server.baseUrl())
            .putString("partner_init_timeout_seconds", "1")
            .putString("partners", StandInPartnerAdapter.PARTNER_ID)
            .putString("partner.standin.adapter", StandInPartnerAdapter::class.java.name)
            .putString("partner.standin.app_key", "key-1")
            .commit()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Starts the SDK as ChartBoostInitManager.initHeliumSDK does; returns what didInitialize got. */
    private fun start(appId: String = APP_ID, onInit: () -> Unit = {}): Error? {
        val done = CountDownLatch(1)
        var result: Error? = null
        // onInit runs inside the callback before the latch is released, so it sees state exactly
        // as it was at didInitialize.
        HeliumSdk.start(context, appId, "signature") { error ->
            result = error
            onInit()
            done.countDown()
        }
        assertTrue("didInitialize", done.await(5, TimeUnit.SECONDS))
        return result
    }

    /** Idles the main looper until start caches the placement config it chose; returns it. */
    private fun awaitCachedPlacements(): String? {
        val cache = context.getSharedPreferences(PLACEMENTS, Context.MODE_PRIVATE)
        val cached = CountDownLatch(1)
        // The listener is held in a local for the whole loop because SharedPreferences keeps
        // change listeners only weakly.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> cached.countDown() }
        cache.registerOnSharedPreferenceChangeListener(listener)
        val deadline = System.currentTimeMillis() + 5000
        // Robolectric runs main-looper tasks only when idled, so each pass runs what start posted
        // and then waits 10 ms for the write, for up to five seconds.
        do shadowOf(Looper.getMainLooper()).idle()
        while (!cached.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline)
        cache.unregisterOnSharedPreferenceChangeListener(listener)
        // After the deadline this still returns whatever the cache holds, possibly null, and the
        // caller's equality check then fails.
        return cache.getString(PLACEMENTS, null)
    }

    @Test
    fun startSetsUpPartnersAndTakesPlacementsFromServer() {
        // The endpoint answers start with this one placement and a 30-second refresh.
        configServer.addPlacement("banner_home", 30)

        assertNull(start())
        assertEquals(mapOf("app_key" to "key-1"), StandInPartnerAdapter.credentials)
        // The server's placements are cached in compact JSON form.
        assertEquals("""{"placements":[{"helium_placement":"banner_home","auto_refresh_rate":30}]}""", awaitCachedPlacements())

        HeliumSdk.setSubjectToGDPR(true)
        HeliumSdk.setUserHasGivenConsent(false)
        // Privacy setters called after start reach the adapter that start set up.
        assertEquals(true, StandInPartnerAdapter.gdpr)
        assertEquals(false, StandInPartnerAdapter.userConsent)
    }

    @Test
    fun startTakesCachedPlacementsWhenServerRefuses() {
        // Spaced, so that taking it shows as its compact rewrite.
        context.getSharedPreferences(PLACEMENTS, Context.MODE_PRIVATE).edit()
            .putString(PLACEMENTS, """{"placements": [{"helium_placement": "cached_inter", "auto_refresh_rate": 45}]}""")
            .commit()

        // The config endpoint knows only APP_ID, so start with another id is refused, yet start
        // still reports no error.
        assertNull(start(appId = "unknown-app"))
        // The spaced seed comes back compact, showing start parsed and re-saved it; the call log
        // shows the server was asked first.
        assertEquals("""{"placements":[{"helium_placement":"cached_inter","auto_refresh_rate":45}]}""", awaitCachedPlacements())
        assertTrue(server.calls().contains("/v1/placements"))
    }

    @Test
    fun startReportsPastInitTimeoutAndFailsWithoutSignature() {
        StandInPartnerAdapter.setUpDelayMs = 1500
        var setUpDoneAtInit = -1L
        assertNull(start { setUpDoneAtInit = StandInPartnerAdapter.setUpDone.count })
        // Setup takes 1.5 s against the one-second limit, so didInitialize fires while setUpDone
        // still stands at 1, and setup finishes later.
        assertEquals(1L, setUpDoneAtInit)
        assertTrue(StandInPartnerAdapter.setUpDone.await(5, TimeUnit.SECONDS))

        val failed = CountDownLatch(1)
        // An empty signature makes start call back with an error before it returns, so the count
        // is already 0 without waiting.
        HeliumSdk.start(context, APP_ID, "") { if (it != null) failed.countDown() }
        assertEquals(0L, failed.count)
    }

    private fun controller(): PartnerController_New {
        // Metrics go through this network controller, so they reach the test server where metric
        // reads them.
        LogController.networkController = NetworkController(server.baseUrl(), APP_ID, "signature")
        // One second is below the 1.5 s load delay set later, so that load times out.
        AppConfig.fullscreenLoadTimeoutSeconds = 1
        return PartnerController_New { events.add(it) }.apply {
            // The adapter is put in directly under its id, so loads reach it without any SDK
            // start.
            adapters[StandInPartnerAdapter.PARTNER_ID] = StandInPartnerAdapter()
        }
    }

    private fun request(partnerId: String = StandInPartnerAdapter.PARTNER_ID) =
        PartnerAdLoadRequest(partnerId, "inter_home", "partner_inter", "interstitial")

    // An earlier start's initialization metrics timer may post here too.
    private fun metric(event: String) = generateSequence { configServer.nextMetric() }.first { it.getString("event") == event }

    /**
     * Picks the newest event of type T; with none, last throws NoSuchElementException.
     */
    private inline fun <reified T> lastEvent(): T = events.filterIsInstance<T>().last()

    @Test
    fun controllerLoadsAndReportsMissingAdapterAndTimeout() {
        val controller = controller()
        // load returns a Job; joining it inside runBlocking waits until the load's event has been
        // sent.
        runBlocking { controller.load(context, request(), "auction-1", "line-1", false).join() }
        assertNull(lastEvent<PartnerLoadedAdEvent>().error)
        // A successful load keeps the ad under its placement name, inter_home.
        assertNotNull(controller.partnerAds["inter_home"])
        val metric = metric("load")
        assertTrue(metric.getBoolean("success"))
        assertEquals("auction-1", metric.getString("auction_id"))

        runBlocking { controller.load(context, request("absent"), "auction-2", "line-2", true).join() }
        // A partner id with no registered adapter fails the load with "Adapter not found".
        assertEquals("Adapter not found", lastEvent<PartnerLoadedAdEvent>().error?.message)

        StandInPartnerAdapter.loadDelayMs = 1500
        runBlocking { controller.load(context, request(), "auction-3", "line-3", false).join() }
        // The delay outlasts the one-second fullscreen timeout, so the load ends as timed out and
        // no ad is held under inter_home, though the first load had stored one.
        assertTrue(lastEvent<PartnerLoadedAdEvent>().error!!.message.contains("Timed out"))
        assertFalse(controller.partnerAds.containsKey("inter_home"))
    }

    @Test
    fun controllerFetchesBidderInformationAndReportsTimeout() {
        val controller = controller()
        val fetched = CountDownLatch(1)
        // fetchBidderInformation answers through its callback, hence the latch.
        controller.fetchBidderInformation(context, PreBidRequest("inter_home", "interstitial")) { fetched.countDown() }
        assertTrue(fetched.await(5, TimeUnit.SECONDS))
        val token = mapOf("token" to "standin-inter_home")
        // Tokens are kept per partner name; the adapter builds its token from the placement.
        assertEquals(token, controller.bidTokens["standin"])
        val metric = metric("prebid")
        assertTrue(metric.getBoolean("success"))
        assertEquals("standin", metric.getString("partner"))

        // A partner slower than the timeout is cancelled; the listener hears of it and its metrics are posted.
        AppConfig.prebidFetchTimeoutSeconds = 1
        // 1.5 s is past the one-second prebid timeout set just before.
        StandInPartnerAdapter.fetchDelayMs = 1500
        val timedOut = CountDownLatch(1)
        controller.fetchBidderInformation(context, PreBidRequest("banner_home", "banner")) { timedOut.countDown() }
        assertTrue(timedOut.await(5, TimeUnit.SECONDS))
        val late = metric("prebid")
        assertEquals("standin", late.getString("partner"))
        assertFalse(late.getBoolean("success"))
    }

    @Test
    fun controllerShowsInvalidatesAndReportsPartnerThrowing() {
        val controller = controller()
        runBlocking { controller.load(context, request(), "auction-1", "line-1", false).join() }
        controller.show(context, "inter_home", "auction-1")
        // The show result is posted to the main looper, so its event exists only after idling.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(lastEvent<AdShownEvent>().error)

        // showError makes the adapter fail the show; its message arrives unchanged in the
        // AdShownEvent.
        StandInPartnerAdapter.showError = "display failed"
        controller.show(context, "inter_home", "auction-1")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("display failed", lastEvent<AdShownEvent>().error?.message)

        // invalidate returns a nullable Job; !! asserts an ad was held for inter_home.
        runBlocking { controller.invalidate("inter_home")!!.join() }
        assertEquals(listOf("inter_home"), StandInPartnerAdapter.invalidated)
        // Invalidation both tells the adapter and drops the ad from partnerAds.
        assertFalse(controller.partnerAds.containsKey("inter_home"))
    }

    private companion object {
        const val APP_ID = "app-1"
        /**
         * One name serves as both the preferences file and the key inside it.
         */
        const val PLACEMENTS = "HELIUM_PLACEMENTS_IDENTIFIER"
    }
}
