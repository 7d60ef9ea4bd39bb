/*
 * Stand-in for a partner adapter of the HeliumAdapter contract (outside code, loaded by a partner proxy from
 * "adapters.StandInHeliumAdapter"): set-up, load and bidder-information results are the ones the test sets in
 * the companion; each instance records the privacy flags and invalidations it receives.
 */
package com.chartboost.heliumsdk.adapters

import android.content.Context
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest
import com.chartboost.heliumsdk.domain.PreBidSettings
import com.chartboost.heliumsdk.proxies.BasePartnerProxy
import com.chartboost.heliumsdk.utils.HeliumAdapter
import kotlinx.coroutines.delay

class StandInHeliumAdapter : HeliumAdapter {
    override val version = "1.0.0"
    override val adapterVersion = "1.0.0.0"
    override val bidderConstants = hashMapOf("partner" to "standin")

    var gdpr: Boolean? = null
    var userConsent: Boolean? = null
    var ccpa: Boolean? = null
    var coppa: Boolean? = null
    val invalidated = mutableListOf<Any>()

    override fun setUp(context: Context, credentials: HashMap<String, String>, listener: BasePartnerProxy.PartnerAdapterInitListener) {
        listener.onAdapterInit(setUpError?.let { Error(it) })
    }

    override fun invalidate(context: Context?, ad: Any): Boolean = invalidated.add(ad)

    override fun load(
        context: Context,
        adType: Int,
        bid: Bid,
        request: PartnerAdLoadRequest,
        listener: BasePartnerProxy.PartnerAdapterAdListener
    ) {
        val error = loadError
        listener.onAdapterLoadedAd(if (error == null) Any() else null, error?.let { HeliumAdError(it, 7) })
    }

    override fun show(
        context: Context,
        partnerPlacement: String,
        adType: Int,
        ad: Any,
        listener: BasePartnerProxy.PartnerAdapterAdListener
    ): Boolean {
        listener.onAdapterShowedAd(ad, null)
        return true
    }

    override fun readyToShow(adType: Int, ad: Any): Boolean = !invalidated.contains(ad)

    override fun setGDPR(gdpr: Boolean) {
        this.gdpr = gdpr
    }

    override fun setUserConsent(consent: Boolean) {
        userConsent = consent
    }

    override fun setCCPA(consent: Boolean) {
        ccpa = consent
    }

    override fun setCOPPA(isSubject: Boolean) {
        coppa = isSubject
    }

    override suspend fun preBid(context: Context, preBidSettings: PreBidSettings) {
    }

    override suspend fun getBidderMutables(adIdentifier: AdIdentifier): Map<String, String> {
        delay(bidderMutablesDelayMs)
        return mapOf("placement" to adIdentifier.placementName)
    }

    companion object {
        @Volatile var setUpError: String? = null
        @Volatile var loadError: String? = null
        @Volatile var bidderMutablesDelayMs = 0L
    }
}
