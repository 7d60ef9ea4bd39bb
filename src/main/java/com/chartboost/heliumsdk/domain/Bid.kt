package com.chartboost.heliumsdk.domain

import org.json.JSONObject

/**
 * A bid won by a partner. Cached ads are keyed by the Bid instance itself.
 */
class Bid(
    val adIdentifier: AdIdentifier,
    val partnerName: String,
    val partnerPlacementName: String,
    val ilrd: JSONObject?
)
