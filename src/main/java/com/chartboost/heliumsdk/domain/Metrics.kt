/*
 * One partner operation's measurements, as mutable fields filled in by the controllers.
 * LogController serialises every field; null ones drop out of the JSON, and success is always
 * sent, false by default.
 */
package com.chartboost.heliumsdk.domain

import com.chartboost.heliumsdk.domain.requests.Endpoints

/**
 * The metrics of one partner operation. A plain class: two loads for the same partner are two entries in a set.
 */
class Metrics(val partnerId: String?, val event: Endpoints.URL.Sdk.Event) {
    var start: Long? = null
    var end: Long? = null
    var duration: Long? = null
    var success: Boolean = false
    var heliumErrorCode: HeliumErrorCode? = null
    var errorMessage: String? = null
    var auctionId: String? = null
    var lineItemId: String? = null
    var networkType: NetworkType? = null
    var partnerPlacement: String? = null

    enum class NetworkType {
        BIDDING,
        MEDIATION;

        companion object {
            fun getType(isMediation: Boolean): NetworkType = if (isMediation) MEDIATION else BIDDING
        }
    }
}
