/*
 * Drives the partner adapters. Each public operation launches a coroutine on one SupervisorJob
 * scope, on Dispatchers.Default, or on Main for show. Shared state lives in concurrent maps
 * written from those coroutines: adapters by partner ID, loaded ads by placement, init statuses
 * and pending load metrics. The launched helpers are given the controller itself. The internal
 * handle*Result methods turn an adapter's Result into map updates, metric fields and events sent
 * through eventListener.
 */
package com.chartboost.heliumsdk.controllers

import android.content.Context
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.AppConfig
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.domain.PartnerAdListener
import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest
import com.chartboost.heliumsdk.domain.PartnerAdapter
import com.chartboost.heliumsdk.domain.PartnerConfiguration
import com.chartboost.heliumsdk.domain.PreBidRequest
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.events.AdShownEvent
import com.chartboost.heliumsdk.events.HeliumEvent
import com.chartboost.heliumsdk.events.PartnerLoadedAdEvent
import com.chartboost.heliumsdk.utils.LogController
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Drives the partner adapters: set-up, bidder information, load, show and invalidation, each on a coroutine of
 * its own with its exception handler. Events go to [eventListener], from any thread.
 */
class PartnerController_New(private val eventListener: (HeliumEvent) -> Unit) {
    /**
     * With a SupervisorJob, a failing child does not cancel the scope or its other children.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** The partners' adapters, by partner ID. */
    internal val adapters: MutableMap<String, PartnerAdapter> = ConcurrentHashMap()
    internal val bidTokens: MutableMap<String, Map<String, String>> = ConcurrentHashMap()
    /** The loaded ads, by Helium placement. */
    internal val partnerAds: MutableMap<String, PartnerAd> = ConcurrentHashMap()
    /**
     * Written by setUp under the adapter's partnerId: INITIALIZED on success, FAILED when setUp
     * returned a failure or threw; SKIPPED is never written there.
     */
    internal val initStatuses: MutableMap<String, InitializationStatus> = ConcurrentHashMap()
    /**
     * Keyed by Helium placement; the set is removed and posted when that placement's load job
     * completes, whatever the outcome.
     */
    internal val loadMetricsDataSets: MutableMap<String, MutableSet<Metrics>> = ConcurrentHashMap()
    /**
     * Recomputed on every read, so it follows AppConfig after a reload: 5 seconds gives 5000 ms.
     */
    internal val prebidFetchTimeoutMs: Long
        get() = AppConfig.prebidFetchTimeoutSeconds * 1000

    enum class InitializationStatus {
        INITIALIZED,
        FAILED,
        SKIPPED
    }

    /**
     * Also called by the fetch job's completion handler when the job ends with a failure or a
     * cancellation.
     */
    fun interface BidderInformationFetchCompleteListener {
        fun onBidderInformationFetched()
    }

    /**
     * Sets up the partners of [adapters]. PartnerSDKStartedEvent follows once they have started or the partner
     * init timeout has passed.
     */
    fun setUpPartners(
        context: Context,
        partnerConfigs: Map<String, PartnerConfiguration>,
        skippedPartners: Set<String>
    ): Job = scope.launch {
        // Each call gets a new BooleanRef, starting false, and the application context rather than
        // the caller's.
        setUpAdapters(this@PartnerController_New, skippedPartners, Ref.BooleanRef(), partnerConfigs, context.applicationContext)
    }

    fun fetchBidderInformation(
        context: Context,
        request: PreBidRequest,
        listener: BidderInformationFetchCompleteListener
    ): Job = scope.launch(BidderInformationExceptionHandler(CoroutineExceptionHandler)) {
        BidderInformationFetch(listener, this@PartnerController_New, context, request).fetch()
    }.apply {
        // A failure or a cancellation ends the fetch before its listener; a cancellation is not
        // seen by the exception handler.
        invokeOnCompletion { cause ->
            if (cause != null) {
                // A timeout cancellation lands here; it is posted as a PREBID metric with
                // PARTNER_SDK_TIMEOUT and no partner or auction.
                if (cause is CancellationException) {
                    LogController.postMetricsDataForFailedEvent(
                        null, Endpoints.URL.Sdk.Event.PREBID, null, HeliumErrorCode.PARTNER_SDK_TIMEOUT, cause.message
                    )
                }
                // Called for any non-null cause, so the caller hears back even when the fetch
                // ended early.
                listener.onBidderInformationFetched()
            }
        }
    }

    fun load(
        context: Context,
        request: PartnerAdLoadRequest,
        auctionId: String,
        lineItemId: String,
        isMediation: Boolean
    ): Job = scope.launch(LoadExceptionHandler(CoroutineExceptionHandler, this, request, auctionId)) {
        // RouteLoadTimeout is invoked through its invoke operator.
        RouteLoadTimeout(this@PartnerController_New, request, auctionId, lineItemId, isMediation, context)()
    }.apply {
        invokeOnCompletion { cause ->
            // The load timeout ends the load as a cancellation, which the exception handler does not see.
            if (cause is CancellationException) {
                // With the stored ad gone, show returns null for this placement until a new load
                // succeeds.
                partnerAds.remove(request.heliumPlacement)
            }
            // remove returns null once the set has been taken, so the set is posted at most once;
            // concurrent loads for one placement share this key.
            loadMetricsDataSets.remove(request.heliumPlacement)?.let { LogController.postMetricsData(it) }
        }
    }

    /**
     * Shows the ad loaded for the placement, on the main thread. Returns null when there is none.
     */
    fun show(context: Context, heliumPlacement: String, auctionId: String): Job? {
        // An ad whose partner has no adapter is treated as no ad, with the same warning.
        val ad = partnerAds[heliumPlacement]
        val adapter = ad?.let { adapters[it.request.partnerId] }
        if (ad == null || adapter == null) {
            LogController.w("No ad to show for Helium placement $heliumPlacement")
            return null
        }
        // The metric is created before launch; ShowAdBlock fills it in.
        val metrics = Metrics(adapter.partnerId, Endpoints.URL.Sdk.Event.SHOW)
        // Dispatchers.Main needs the Android main looper; the show block runs there.
        return scope.launch(
            Dispatchers.Main + ShowExceptionHandler(CoroutineExceptionHandler, ad, auctionId, this, heliumPlacement)
        ) {
            ShowAdBlock(metrics, adapter, context, ad, this@PartnerController_New, adFormatToAdType(ad.request.format), heliumPlacement)()
            // Reached only when ShowAdBlock returns normally; if it throws, ShowExceptionHandler
            // runs and these metrics are not posted here.
            LogController.postMetricsData(setOf(metrics))
        }
    }

    /**
     * Invalidates the ad loaded for the placement. Returns null when there is none.
     */
    fun invalidate(heliumPlacement: String): Job? {
        // Unlike show, a missing ad or adapter returns null without logging.
        val ad = partnerAds[heliumPlacement] ?: return null
        val adapter = adapters[ad.request.partnerId] ?: return null
        return scope.launch(InvalidationExceptionHandler(CoroutineExceptionHandler, ad)) {
            AdInvalidationTask(adapter, ad, this@PartnerController_New).invalidate()
        }
    }

    internal suspend fun setUp(
        context: Context,
        adapter: PartnerAdapter,
        partnerConfiguration: PartnerConfiguration,
        metrics: Metrics
    ) {
        // A thrown exception becomes a failed Result, so every adapter that reaches this point
        // gets a status and end time.
        val result = try {
            adapter.setUp(context, partnerConfiguration)
        } catch (e: Exception) {
            Result.failure(e)
        }
        metrics.end = System.currentTimeMillis()
        metrics.success = result.isSuccess
        result.exceptionOrNull()?.let {
            metrics.heliumErrorCode = HeliumErrorCode.PARTNER_SDK_NOT_INITIALIZED
            metrics.errorMessage = it.message
        }
        initStatuses[adapter.partnerId] =
            if (result.isSuccess) InitializationStatus.INITIALIZED else InitializationStatus.FAILED
    }

    /**
     * An exact match on "banner" uses the banner timeout: 15 s gives 15000 ms. Every other format,
     * "rewarded" included, uses the full-screen value: 30 s gives 30000 ms.
     */
    internal fun getLoadTimeoutMs(format: String): Long =
        (if (format == BANNER) AppConfig.bannerLoadTimeoutSeconds else AppConfig.fullscreenLoadTimeoutSeconds) * 1000

    /**
     * Same numbering as AdIdentifier; any unknown format maps to 0.
     */
    internal fun adFormatToAdType(format: String): Int = when (format) {
        REWARDED -> 1
        BANNER -> 2
        else -> 0
    }

    /**
     * The listener runs synchronously on the caller's thread.
     */
    internal fun postToEventBus(event: HeliumEvent) {
        eventListener(event)
    }

    /**
     * A dismissed ad is done with.
     */
    internal fun createPartnerAdListener() = PartnerAdListener { partnerAd, _ ->
        partnerAds.remove(partnerAd.request.heliumPlacement, partnerAd)
    }

    /**
     * On success, the ad replaces any earlier ad for the placement. On failure, nothing is stored
     * and a message-less error reads "null".
     */
    internal fun handleLoadResult(
        result: Result<PartnerAd>,
        adapter: PartnerAdapter,
        format: String,
        heliumPlacement: String,
        loadMetrics: Metrics
    ) {
        val adIdentifier = AdIdentifier(adFormatToAdType(format), heliumPlacement)
        result.fold({ ad ->
            loadMetrics.success = true
            partnerAds[heliumPlacement] = ad
            postToEventBus(PartnerLoadedAdEvent(adIdentifier, ad, adapter.partnerId, null))
        }, { error ->
            loadMetrics.success = false
            loadMetrics.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
            loadMetrics.errorMessage = error.message
            // Uses code 7, as the show and network errors do.
            postToEventBus(PartnerLoadedAdEvent(adIdentifier, null, adapter.partnerId, HeliumAdError(error.message.toString(), 7)))
        })
    }

    /**
     * A successful show leaves the ad in partnerAds. It leaves only through dismissal,
     * invalidation or a cancelled load.
     */
    internal fun handleShowResult(result: Result<PartnerAd>, format: String, heliumPlacement: String, metrics: Metrics) {
        val error = result.exceptionOrNull()
        metrics.success = error == null
        if (error != null) {
            metrics.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
            metrics.errorMessage = error.message
        }
        postToEventBus(
            AdShownEvent(AdIdentifier(adFormatToAdType(format), heliumPlacement), error?.let { HeliumAdError(it.message.toString(), 7) })
        )
    }

    /**
     * On success, the single-key remove drops whatever ad is stored for the placement at that
     * moment.
     */
    internal fun handleInvalidationResult(result: Result<PartnerAd>, heliumPlacement: String) {
        result.fold(
            { partnerAds.remove(heliumPlacement) },
            { LogController.e("Invalidation failed for Helium placement $heliumPlacement. Error: ${it.message}.") }
        )
    }

    /**
     * Compared case-sensitively with the request's format string.
     */
    private companion object {
        const val BANNER = "banner"
        const val REWARDED = "rewarded"
    }
}
