package com.chartboost.heliumsdk.domain

/**
 * A load request for one partner. The format is "banner", "interstitial" or "rewarded".
 */
data class PartnerAdLoadRequest(
    val partnerId: String,
    val heliumPlacement: String,
    val partnerPlacement: String,
    val format: String
)
