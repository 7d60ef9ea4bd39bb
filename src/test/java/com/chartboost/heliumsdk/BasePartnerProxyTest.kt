/*
 * Tests BasePartnerProxy through a small subclass and a listener that records each callback as a
 * line of text, so each test checks the whole callback order against one list. Before every test
 * the adapter's static error and delay settings are cleared and the SDK's start callback is
 * awaited; those settings, like AppConfig, are shared by the whole process. The tests then call
 * setUp, load, show, invalidate, the privacy setters and updateBidderInfo in the order an ad
 * passes through them.
 */
package com.chartboost.heliumsdk

import android.view.View
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.adapters.StandInHeliumAdapter
import com.chartboost.heliumsdk.controllers.PrivacyController.PrivacySetting
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.AppConfig
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.Partner
import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.proxies.BasePartnerProxy
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BasePartnerProxyTest {
    /** A partner proxy as its library user writes one. */
    private class StandInProxy(partner: Partner, listener: PartnerProxyListener, adapterClassPath: String?) :
        BasePartnerProxy(partner, listener, adapterClassPath) {
        override fun onBackPressed() = false

        /**
         * substringAfter keeps the text after the first ':' and gives the whole string when there
         * is none: "net:inter_home" gives "inter_home".
         */
        override fun extractPartnerPlacementName(partnerPlacement: String) = partnerPlacement.substringAfter(':')
    }

    /**
     * Every listener call lands here in arrival order, one entry per call.
     */
    private val calls = mutableListOf<String>()
    private val partner = Partner("StandIn", hashMapOf("app_key" to "key-1"))
    private val bid = Bid(AdIdentifier(0, "inter_home"), "standin", "partner_inter", JSONObject())

    private val listener = object : BasePartnerProxy.PartnerProxyListener {
        override fun onPartnerProxySetupComplete(partner: Partner, error: HeliumAdError?) = record("setUp", error)
        override fun onPartnerProxyLoadedAd(bid: Bid, view: View?, error: HeliumAdError?) = record("loaded", error)
        override fun onPartnerProxyShowedAd(partnerName: String, adIdentifier: AdIdentifier, error: HeliumAdError?) =
            record("showed", error)
        override fun onPartnerProxyClickedAd(adIdentifier: AdIdentifier, error: HeliumAdError?) = record("clicked", error)
        override fun onPartnerProxyClosedAd(adIdentifier: AdIdentifier, error: HeliumAdError?) = record("closed", error)
        override fun onPartnerProxyRewarded(adIdentifier: AdIdentifier, reward: String, bid: Bid, error: HeliumAdError?) =
            record("rewarded", error)
        override fun onPartnerProxyRecordedImpression(adIdentifier: AdIdentifier, ilrdJson: JSONObject?, error: HeliumAdError?) =
            record("impression", error)
    }

    private fun record(call: String, error: HeliumAdError?) {
        // An error appends its code and message, as in "setUp 8: Cannot find StandIn adapter"; a
        // call without error keeps just its name.
        calls.add(if (error == null) call else "$call ${error.code}: ${error.message}")
    }

    /**
     * The default path names the adapter class the proxy loads; a path it can't resolve makes the
     * constructor itself report setup error 8.
     */
    private fun proxy(adapterClassPath: String? = "adapters.StandInHeliumAdapter") =
        StandInProxy(partner, listener, adapterClassPath)

    @Before
    fun startSdk() {
        // The adapter's settings are static, so a failure or delay set by one test would otherwise
        // carry into the next.
        StandInHeliumAdapter.setUpError = null
        StandInHeliumAdapter.loadError = null
        StandInHeliumAdapter.bidderMutablesDelayMs = 0
        val started = CountDownLatch(1)
        HeliumSdk.start(RuntimeEnvironment.getApplication(), "app-1", "signature") { started.countDown() }
        // Waits at most five seconds for the start callback, so a start that never completes fails
        // the test instead of hanging it.
        assertTrue(started.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun setsUpLoadsShowsAndInvalidatesThroughTheAdapter() {
        val proxy = proxy()
        assertEquals("IDLE", proxy.initializationStatus())
        proxy.setUp()
        // setUp moves the status from IDLE to INITIALIZED and copies the adapter's version and
        // bidder constants into the partner.
        assertEquals("INITIALIZED", proxy.initializationStatus())
        assertEquals("1.0.0", partner.version)
        assertEquals("standin", partner.bidderConstants["partner"])

        val request = PartnerAdLoadRequest("standin", "inter_home", "partner_inter", "interstitial")
        proxy.load(bid, request)
        // readyToShow is true only between a successful load and invalidate.
        assertTrue(proxy.readyToShow(bid))
        proxy.show(bid)
        proxy.invalidate(bid)
        assertFalse(proxy.readyToShow(bid))
        // Showing reports only "showed"; no click, close, reward or impression callback follows
        // from it.
        assertEquals(listOf("setUp", "loaded", "showed"), calls)
        assertEquals(1, (proxy.partnerAdapter as StandInHeliumAdapter).invalidated.size)
    }

    @Test
    fun reportsSetUpLoadAndMissingAdapterErrors() {
        // Both failures reach the listener as code 7, but only the setup message gets the partner
        // prefix.
        StandInHeliumAdapter.setUpError = "no network"
        StandInHeliumAdapter.loadError = "no fill"
        val proxy = proxy()
        proxy.setUp()
        proxy.load(bid, PartnerAdLoadRequest("standin", "inter_home", "partner_inter", "interstitial"))
        // Showing after the failed load reports code 11 with a message naming the partner.
        proxy.show(bid)
        // Just constructing a proxy with an unknown adapter path produces the "setUp 8" line;
        // setUp is never called on it.
        proxy("adapters.Missing")
        // The first proxy, whose setUp failed, reports FAILED; the status is also a writable
        // property, and initializationStatus() gives its name as text.
        assertEquals("FAILED", proxy.initializationStatus())
        proxy.initializationStatus = BasePartnerProxy.InitializationStatus.SKIPPED
        assertEquals("SKIPPED", proxy.initializationStatus())
        assertEquals(
            listOf(
                "setUp 7: [Helium][StandIn] Partner failed setup: no network",
                "loaded 7: no fill",
                "showed 11: StandIn show Error",
                "setUp 8: Cannot find StandIn adapter"
            ),
            calls
        )
    }

    @Test
    fun passesPrivacyFlagsToTheAdapter() {
        val proxy = proxy()
        val adapter = proxy.partnerAdapter as StandInHeliumAdapter
        // Unset leaves gdpr null, so the adapter hears nothing until a definite value arrives.
        proxy.setGdpr(PrivacySetting.Unset.value)
        assertNull(adapter.gdpr)
        proxy.setGdpr(PrivacySetting.True.value)
        proxy.setUserConsent(false)
        // A null consent is dropped, so the earlier false remains.
        proxy.setUserConsent(null)
        proxy.setCcpa(true)
        proxy.setCOPPA(false)
        assertEquals(listOf(true, false, true, false), listOf(adapter.gdpr, adapter.userConsent, adapter.ccpa, adapter.coppa))
    }

    @Test
    fun updateBidderInfoTakesMutablesAndTimesOut() {
        val proxy = proxy()
        val metrics = Metrics("standin", Endpoints.URL.Sdk.Event.PREBID)
        // updateBidderInfo suspends, so runBlocking waits for it; the adapter's mutables, here the
        // placement name, land in the partner and the metrics are marked successful.
        runBlocking { proxy.updateBidderInfo(bid.adIdentifier, metrics) }
        assertEquals(mapOf("placement" to "inter_home"), partner.bidderMutables)
        assertTrue(metrics.success)

        partner.bidderMutables = null
        // With a one-second prebid timeout against a 1.5-second adapter delay, the wait gives up:
        // the mutables stay null and the same metrics object turns to failed with
        // PARTNER_SDK_TIMEOUT.
        AppConfig.prebidFetchTimeoutSeconds = 1
        StandInHeliumAdapter.bidderMutablesDelayMs = 1500
        runBlocking { proxy.updateBidderInfo(bid.adIdentifier, metrics) }
        assertNull(partner.bidderMutables)
        assertFalse(metrics.success)
        assertEquals(HeliumErrorCode.PARTNER_SDK_TIMEOUT, metrics.heliumErrorCode)
    }
}
