/*
 * Logs under one tag and posts metrics to the event endpoints. postMetricsData groups a set by
 * event and sends one request per event. The network controller is set by HeliumSdk.start; before
 * that, metrics only go to the debug log. Unset metric fields are left out of the JSON.
 */
package com.chartboost.heliumsdk.utils

import android.util.Log
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.domain.requests.HeliumRequest
import com.chartboost.heliumsdk.infrastructure.NetworkController
import org.json.JSONArray
import org.json.JSONObject

/**
 * Logs, and posts metrics to the config server's event endpoints through the network controller of the started
 * SDK (before a start, metrics are only logged).
 */
object LogController {
    private const val TAG = "[Helium]"

    /**
     * Written by start and read on any posting thread; volatile makes the write visible to them.
     */
    @Volatile
    var networkController: NetworkController? = null

    fun e(message: String?) {
        // toString turns a null message into "null", because Log.e needs a non-null string.
        Log.e(TAG, message.toString())
    }

    fun w(message: String) {
        Log.w(TAG, message)
    }

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun postMetricsData(metrics: Set<Metrics>) {
        // Example: two LOAD metrics and one SHOW give two posts, to the load path with two entries
        // and the show path with one; an empty set posts nothing.
        metrics.toList().groupBy { it.event }.forEach { (event, list) ->
            val body = JSONObject().put("metrics", JSONArray(list.map { toJson(it) }))
            // Read once into a local, so the null check and the post see the same controller.
            val controller = networkController
            if (controller == null) {
                d("Metrics for ${event.path}: $body")
                return@forEach
            }
            controller.postRequest(HeliumRequest(event.path, body, object : HeliumRequest.HeliumRequestResponseCallback {
                override fun onSuccess(request: HeliumRequest, response: JSONObject, responseHeaders: Map<String, List<String>>) {
                }

                // A failed post is only logged; it is not retried.
                override fun onFailure(request: HeliumRequest, error: HeliumAdError, responseHeaders: Map<String, List<String>>) {
                    w("Posting metrics to ${request.path} failed: ${error.message}")
                }
            }))
        }
    }

    /**
     * Sends a metric with no start or end and success false, carrying just the error fields.
     */
    fun postMetricsDataForFailedEvent(
        partnerId: String?,
        sdkEvent: Endpoints.URL.Sdk.Event,
        auctionId: String?,
        heliumErrorCode: HeliumErrorCode,
        errorMessage: String?
    ) {
        val metrics = Metrics(partnerId, sdkEvent)
        metrics.auctionId = auctionId
        metrics.heliumErrorCode = heliumErrorCode
        metrics.errorMessage = errorMessage
        postMetricsData(setOf(metrics))
    }

    /**
     * JSONObject.put with a null value removes the key, so unset fields are absent; enums are sent
     * by name.
     */
    private fun toJson(metrics: Metrics): JSONObject = JSONObject()
        .put("partner", metrics.partnerId)
        .put("start", metrics.start)
        .put("end", metrics.end)
        .put("duration", metrics.duration)
        .put("success", metrics.success)
        .put("helium_error_code", metrics.heliumErrorCode?.name)
        .put("error_message", metrics.errorMessage)
        .put("auction_id", metrics.auctionId)
        .put("line_item_id", metrics.lineItemId)
        .put("network_type", metrics.networkType?.name)
        .put("partner_placement", metrics.partnerPlacement)
}
