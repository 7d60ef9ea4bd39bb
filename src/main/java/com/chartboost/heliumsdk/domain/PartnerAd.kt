package com.chartboost.heliumsdk.domain

/**
 * An ad loaded by a partner adapter, with the request it was loaded for.
 */
data class PartnerAd(val ad: Any?, val request: PartnerAdLoadRequest)
