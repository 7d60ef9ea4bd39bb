/*
 * Shows a loaded partner ad and records timing and outcome into the supplied Metrics. A returned
 * result goes to controller.handleShowResult. A thrown exception marks the metrics failed and
 * posts an AdShownEvent carrying error code 7. The elapsed milliseconds are returned and also
 * stored in metrics.duration.
 */
package com.chartboost.heliumsdk.controllers

import android.content.Context
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.domain.PartnerAdapter
import com.chartboost.heliumsdk.events.AdShownEvent
import kotlin.system.measureTimeMillis

/**
 * Calls the partner adapter to show an ad. If an exception occurs, any success callbacks
 * will be aborted.
 */
internal class ShowAdBlock(
    private val metrics: Metrics,
    private val adapter: PartnerAdapter,
    private val context: Context,
    private val ad: PartnerAd,
    private val controller: PartnerController_New,
    private val adType: Int,
    private val heliumPlacement: String
) {
    // Call adapter show.
    suspend operator fun invoke(): Long {
        // Start is set before the measured block, so it always precedes the duration window.
        metrics.start = System.currentTimeMillis()
        return measureTimeMillis {
            try {
                val result = adapter.show(context, ad)
                metrics.end = System.currentTimeMillis()

                // Result handling takes format and placement from ad.request. The failure event
                // instead uses the adType and heliumPlacement passed to the constructor.
                controller.handleShowResult(
                    result,
                    ad.request.format,
                    ad.request.heliumPlacement,
                    metrics
                )
            } catch (e: Exception) {
                // End is also recorded on failure, so end minus start covers the time until the
                // throw.
                metrics.end = System.currentTimeMillis()
                metrics.success = false
                metrics.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                metrics.errorMessage = e.message

                controller.postToEventBus(
                    AdShownEvent(
                        AdIdentifier(
                            adType,
                            heliumPlacement
                        ),
                        HeliumAdError(
                            e.message.toString(),
                            7
                        )
                    )
                )
            }
        }.also {
            // Stores the measured time into metrics before the same value is returned to the
            // caller.
            metrics.duration = it
        }
    }
}
