/*
 * NetworkController appends path to the base URL, sends body as JSON and runs the callback on its
 * own network thread.
 */
package com.chartboost.heliumsdk.domain.requests

import com.chartboost.heliumsdk.ad.HeliumAdError
import org.json.JSONObject

/**
 * A JSON POST to the config server; the callback is called once, with the answer or the error.
 */
open class HeliumRequest(val path: String, val body: JSONObject, val callback: HeliumRequestResponseCallback) {

    /**
     * Headers are passed on failure too; they are empty when no response arrived.
     */
    interface HeliumRequestResponseCallback {
        fun onSuccess(request: HeliumRequest, response: JSONObject, responseHeaders: Map<String, List<String>>)

        fun onFailure(request: HeliumRequest, error: HeliumAdError, responseHeaders: Map<String, List<String>>)
    }
}
