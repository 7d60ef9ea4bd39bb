package com.chartboost.heliumsdk.controllers

import android.content.Context
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.PreBidRequest
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.utils.LogController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * A bidder information fetch operation.
 * @param listener The call back listener to notify once the bidder information fetch completes.
 * @param controller The [PartnerController_New] object we started from.
 * @param context The [Context] we are running in.
 * @param request The [PreBidRequest] object we started from.
 */
internal class BidderInformationFetch(
    private val listener: PartnerController_New.BidderInformationFetchCompleteListener,
    private val controller: PartnerController_New,
    private val context: Context,
    private val request: PreBidRequest
) {

    suspend fun fetch() {
        // Holds one Metrics per partner. Entries are added while the jobs are built and posted
        // only after every job has finished.
        val metricsDataSet: MutableSet<Metrics> = mutableSetOf()
        // Gather the results.
        withContext(Dispatchers.Default) {
            // If the timeout expires, the outstanding fetches are cancelled, and the listener call
            // and the metrics post below still run.
            withTimeoutOrNull(controller.prebidFetchTimeoutMs) {
                // Start an async operation for each adapter and obtain the results.
                controller.adapters.keys.map { partnerId ->
                    val metrics = Metrics(partnerId, Endpoints.URL.Sdk.Event.PREBID)
                    metricsDataSet.add(metrics)
                    async {
                        // Taken before the adapter lookup, so duration is still set when the
                        // adapter has been removed and start, end and success stay unset.
                        val start = System.currentTimeMillis()
                        controller.adapters[partnerId]?.let { adapter ->
                            metrics.start = System.currentTimeMillis()
                            // A partner whose fetch throws gets an empty map, so every partner
                            // that was fetched has an entry in bidTokens.
                            controller.bidTokens[partnerId] = try {
                                adapter.fetchBidderInformation(
                                    context,
                                    request
                                ).also {
                                    metrics.end = System.currentTimeMillis()
                                    metrics.success = true
                                }
                            } catch (e: Exception) {
                                metrics.end = System.currentTimeMillis()
                                metrics.success = false
                                metrics.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                                metrics.errorMessage = e.message
                                emptyMap()
                            }
                        }
                        metrics.duration = System.currentTimeMillis() - start
                    }
                }.awaitAll()
            }
        }
        // The listener is called before the metrics are posted.
        listener.onBidderInformationFetched()
        LogController.postMetricsData(metricsDataSet)
    }
}
