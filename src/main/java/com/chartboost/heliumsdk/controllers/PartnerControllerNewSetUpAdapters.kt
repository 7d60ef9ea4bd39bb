package com.chartboost.heliumsdk.controllers

import android.content.Context
import com.chartboost.heliumsdk.domain.AppConfig
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.PartnerConfiguration
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.events.PartnerSDKStartedEvent
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/** Sets up the partner adapters, reporting the SDK as started once every initialization
 *  has finished or the partner init timeout has elapsed, whichever comes first.
 */
internal suspend fun CoroutineScope.setUpAdapters(
    controller: PartnerController_New,
    skippedPartnerSet: Set<String>,
    initCompletionReported: Ref.BooleanRef,
    partnerConfigs: Map<String, PartnerConfiguration>,
    applicationContext: Context,
) {
    // Report the SDK as started once the partner init timeout elapses
    val initTimeoutTask = object : TimerTask() {
        override fun run() {
            // The shared flag, checked and set under its lock, ensures PartnerSDKStartedEvent is
            // posted once, whether by this timeout or by the completion check below.
            synchronized(initCompletionReported) {
                if (!initCompletionReported.element) {
                    controller.postToEventBus(
                        PartnerSDKStartedEvent(
                            eventTrackerExt = null,
                            publishIndividualEvent = true
                        )
                    )
                    this.cancel()
                    initCompletionReported.element = true
                }
            }
        }
    }
    // The delay is in milliseconds, so a partnerInitTimeoutSeconds of 5 schedules the report after
    // 5000 ms.
    Timer().schedule(initTimeoutTask, AppConfig.partnerInitTimeoutSeconds * 1000L)

    // set up metrics for the skipped partners
    val initializationMetricsSet = mutableSetOf<Metrics>()
    for (skippedPartnerId in skippedPartnerSet) {
        val metrics = Metrics(
            skippedPartnerId,
            Endpoints.URL.Sdk.Event.INITIALIZATION
        )
        initializationMetricsSet.add(metrics)

        // The status is recorded before the adapter is removed, so no setup runs below for skipped
        // partners.
        controller.initStatuses[skippedPartnerId] =
            PartnerController_New.InitializationStatus.SKIPPED

        // metrics updates for the skipped adapter so we can report it was skipped
        metrics.run {
            start = System.currentTimeMillis()
            end = System.currentTimeMillis()
            // Start and end are read back to back, so the duration is about 0 ms, and a null end
            // also gives 0.
            duration = end?.minus(start ?: 0) ?: 0L
            heliumErrorCode = HeliumErrorCode.PARTNER_SDK_INIT_SKIPPED
            errorMessage = HeliumErrorCode.PARTNER_SDK_INIT_SKIPPED.message
        }

        // remove the adapters of the skipped partners
        controller.adapters.remove(skippedPartnerId)
    }

    // schedule the initialization metrics task after the metrics post timeout
    Timer().schedule(
        InitializationMetricsTimerTask(initializationMetricsSet),
        AppConfig.initializationMetricsPostTimeout * 1000L
    )

    //  start every adapter's initialization concurrently; each task returns its setup duration.
    val initializationTasks = controller.adapters.keys.map { adapterKey ->
        // new metrics object for the adapter
        val initMetrics = Metrics(
            adapterKey,
            Endpoints.URL.Sdk.Event.INITIALIZATION
        )
        // Added before the task starts, so the set given to the metrics timer task holds every
        // adapter and not only skipped ones.
        initializationMetricsSet.add(initMetrics)

        async {
            // Timed from before the lookups, so the duration covers them as well as setUp.
            val adapterSetUpTime = System.currentTimeMillis()
            // With no adapter or no partner config, setUp is skipped but the elapsed time is still
            // stored.
            controller.adapters[adapterKey]?.let { adapter ->
                partnerConfigs[adapter.partnerId]?.let { partnerConfig ->
                    initMetrics.run {
                        start = System.currentTimeMillis()
                    }
                    adapter.apply {
                        controller.setUp(applicationContext, this, partnerConfig, initMetrics)
                    }
                }
            }
            (System.currentTimeMillis() - adapterSetUpTime).also { elapsed ->
                initMetrics.duration = elapsed
            }
        }
    }
    // Suspends until every setup returns, even if the timeout has already reported the SDK as
    // started.
    initializationTasks.awaitAll()

    synchronized(initCompletionReported) {
        if (!initCompletionReported.element) {
            // this cancels the timer set up above that reports back after a certain amount of
            // time, regardless of whether the init is done
            initTimeoutTask.cancel()
            controller.postToEventBus(
                PartnerSDKStartedEvent(
                    eventTrackerExt = null,
                    publishIndividualEvent = true
                )
            )
            initCompletionReported.element = true
        }
    }
}
