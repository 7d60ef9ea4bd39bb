/*
 * Runs one partner ad load under a timeout chosen for the request's ad format, and reports the
 * outcome. The controller supplies the adapter, keyed by partner id. It also holds the
 * per-placement Metrics sets that this class adds to. The adapter load then runs on the IO
 * dispatcher. A returned result goes to controller.handleLoadResult. A missing adapter or a thrown
 * exception instead posts a PartnerLoadedAdEvent with a null ad and an error.
 */
package com.chartboost.heliumsdk.controllers

import android.content.Context
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest
import com.chartboost.heliumsdk.domain.PartnerAdapter
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.events.PartnerLoadedAdEvent
import com.chartboost.heliumsdk.utils.LogController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlin.system.measureTimeMillis

/**
 * Used to do ad request, then posts whether an ad was loaded or not.
 */
internal class RouteLoadTimeout(
    private val controller: PartnerController_New,
    private val request: PartnerAdLoadRequest,
    private val auctionId: String,
    private val lineItemId: String,
    private val isMediation: Boolean,
    private val context: Context
) {
    /**
     * Must run in a coroutine. The adapter lookup, metrics setup and load all count against the
     * same timeout.
     */
    suspend operator fun invoke() {
        // The limit depends on the format, so each ad format can get its own deadline from the
        // controller.
        val loadTimeoutMs = controller.getLoadTimeoutMs(request.format)

        // Do a request that times out at the specified timeout interval.
        withTimeout(loadTimeoutMs) {
            val adapter = controller.adapters[request.partnerId]
            // With no adapter for the partner id, no Metrics record is created. A failed LOAD is
            // reported with the INTERNAL code, and listeners get error code 7.
            if (adapter == null) {
                controller.postToEventBus(
                    PartnerLoadedAdEvent(
                        AdIdentifier(
                            controller.adFormatToAdType(request.format),
                            request.heliumPlacement
                        ),
                        null,
                        request.partnerId,
                        HeliumAdError(
                            "Adapter not found",
                            7
                        )
                    )
                )
                LogController.postMetricsDataForFailedEvent(
                    request.partnerId,
                    Endpoints.URL.Sdk.Event.LOAD,
                    auctionId,
                    HeliumErrorCode.INTERNAL,
                    "Adapter not found"
                )

                // Leaves only the withTimeout lambda. Because nothing follows it in invoke, the
                // load is skipped entirely.
                return@withTimeout
            }

            val loadMetrics = Metrics(adapter.partnerId, Endpoints.URL.Sdk.Event.LOAD)
            // Keeps one set per placement. The first load for a placement creates the set, and
            // later loads add their records to it.
            val loadMetricsDataSet = controller.loadMetricsDataSets[request.heliumPlacement]
            if (loadMetricsDataSet != null) {
                loadMetricsDataSet.add(loadMetrics)
            } else {
                controller.loadMetricsDataSets[request.heliumPlacement] = mutableSetOf(loadMetrics)
            }

            // These fields are filled before the load so that handleLoadResult receives a fully
            // tagged record.
            loadMetrics.auctionId = auctionId
            loadMetrics.lineItemId = lineItemId
            // The network type comes only from the isMediation flag passed into the constructor.
            loadMetrics.networkType = Metrics.NetworkType.getType(isMediation)
            loadMetrics.partnerPlacement = request.partnerPlacement
            // Measures the wall time of the whole IO block, including the dispatcher switch and
            // result handling. It can therefore exceed end minus start.
            val duration = measureTimeMillis {
                // Specify the IO dispatcher.
                withContext(Dispatchers.IO) {
                    // Start is taken on the IO thread just before the adapter call, so queueing
                    // onto the dispatcher is excluded.
                    loadMetrics.start = System.currentTimeMillis()
                    try {
                        // Load
                        val result = adapter.load(
                            context, request, controller.createPartnerAdListener()
                        )
                        // End is recorded before handling the result, so the handling time is not
                        // counted in end minus start.
                        loadMetrics.end = System.currentTimeMillis()

                        // Process the load result.
                        controller.handleLoadResult(
                            result,
                            adapter,
                            request.format,
                            request.heliumPlacement,
                            loadMetrics
                        )
                    } catch (e: Exception) {
                        // A thrown exception marks the record failed with PARTNER_ERROR. When
                        // e.message is null, the posted error text becomes the string "null"
                        // through toString().
                        loadMetrics.end = System.currentTimeMillis()
                        loadMetrics.success = false
                        loadMetrics.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                        loadMetrics.errorMessage = e.message

                        controller.postToEventBus(
                            PartnerLoadedAdEvent(
                                AdIdentifier(
                                    controller.adFormatToAdType(request.format),
                                    request.heliumPlacement
                                ),
                                null,
                                adapter.partnerId,
                                HeliumAdError(
                                    e.message.toString(),
                                    7
                                )
                            )
                        )
                    }
                }
            }
            // Set only after the IO block returns inside the timeout, so a load that never
            // finishes leaves duration unset.
            loadMetrics.duration = duration
        }
    }
}
