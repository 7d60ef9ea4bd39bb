/*
 * Each operation returns a Result for its outcome. The controller still catches exceptions from
 * setUp and sends load, show and invalidate through coroutine exception handlers. partnerId is the
 * key HeliumSdk stores the adapter under, whatever the settings call the partner.
 */
package com.chartboost.heliumsdk.domain

import android.content.Context

/**
 * A partner adapter driven by the partner controller. Adapters are loaded by class name and need a public
 * no-argument constructor.
 */
interface PartnerAdapter {
    val partnerId: String
    val adapterVersion: String
    val partnerSdkVersion: String

    suspend fun setUp(context: Context, partnerConfiguration: PartnerConfiguration): Result<Unit>

    suspend fun fetchBidderInformation(context: Context, request: PreBidRequest): Map<String, String>

    suspend fun load(context: Context, request: PartnerAdLoadRequest, partnerAdListener: PartnerAdListener): Result<PartnerAd>

    suspend fun show(context: Context, partnerAd: PartnerAd): Result<PartnerAd>

    suspend fun invalidate(partnerAd: PartnerAd): Result<PartnerAd>

    fun setGdpr(applies: Boolean)

    fun setUserConsent(consent: Boolean)
}
