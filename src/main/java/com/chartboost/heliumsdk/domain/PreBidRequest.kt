package com.chartboost.heliumsdk.domain

/**
 * The placement that the partners' bidder information is fetched for.
 */
data class PreBidRequest(val heliumPlacement: String, val format: String)
