/*
 * Stand-in for a partner adapter of the PartnerAdapter contract (outside code, loaded by class name from the
 * settings): set-up, load, show and invalidate give the results the test sets in the companion, which also
 * records what the adapter receives.
 */
package com.chartboost.heliumsdk.adapters

import android.content.Context
import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.domain.PartnerAdListener
import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest
import com.chartboost.heliumsdk.domain.PartnerAdapter
import com.chartboost.heliumsdk.domain.PartnerConfiguration
import com.chartboost.heliumsdk.domain.PreBidRequest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.delay

class StandInPartnerAdapter : PartnerAdapter {
    override val partnerId = PARTNER_ID
    override val adapterVersion = "1.0.0.0"
    override val partnerSdkVersion = "1.0.0"

    override suspend fun setUp(context: Context, partnerConfiguration: PartnerConfiguration): Result<Unit> {
        delay(setUpDelayMs)
        credentials = partnerConfiguration.credentials
        setUpDone.countDown()
        return setUpError?.let { Result.failure(IllegalStateException(it)) } ?: Result.success(Unit)
    }

    override suspend fun fetchBidderInformation(context: Context, request: PreBidRequest): Map<String, String> {
        delay(fetchDelayMs)
        return mapOf("token" to "$PARTNER_ID-${request.heliumPlacement}")
    }

    override suspend fun load(
        context: Context,
        request: PartnerAdLoadRequest,
        partnerAdListener: PartnerAdListener
    ): Result<PartnerAd> {
        delay(loadDelayMs)
        return loadError?.let { Result.failure(IllegalStateException(it)) } ?: Result.success(PartnerAd(Any(), request))
    }

    override suspend fun show(context: Context, partnerAd: PartnerAd): Result<PartnerAd> {
        showError?.let { throw IllegalStateException(it) }
        return Result.success(partnerAd)
    }

    override suspend fun invalidate(partnerAd: PartnerAd): Result<PartnerAd> {
        invalidated.add(partnerAd.request.heliumPlacement)
        return Result.success(partnerAd)
    }

    override fun setGdpr(applies: Boolean) {
        gdpr = applies
    }

    override fun setUserConsent(consent: Boolean) {
        userConsent = consent
        consentSet.countDown()
    }

    companion object {
        const val PARTNER_ID = "standin"

        @Volatile var setUpDelayMs = 0L
        @Volatile var setUpError: String? = null
        @Volatile var loadDelayMs = 0L
        @Volatile var fetchDelayMs = 0L
        @Volatile var loadError: String? = null
        @Volatile var showError: String? = null

        @Volatile var setUpDone = CountDownLatch(1)
        @Volatile var credentials: Map<String, String>? = null
        @Volatile var gdpr: Boolean? = null
        @Volatile var userConsent: Boolean? = null
        @Volatile var consentSet = CountDownLatch(1)
        val invalidated: MutableList<String> = CopyOnWriteArrayList()

        fun reset() {
            setUpDelayMs = 0
            setUpError = null
            loadDelayMs = 0
            fetchDelayMs = 0
            loadError = null
            showError = null
            setUpDone = CountDownLatch(1)
            credentials = null
            gdpr = null
            userConsent = null
            consentSet = CountDownLatch(1)
            invalidated.clear()
        }
    }
}
