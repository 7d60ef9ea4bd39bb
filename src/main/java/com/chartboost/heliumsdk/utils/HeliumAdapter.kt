/*
 * The older adapter contract used by BasePartnerProxy. load reports only through the proxy's
 * listener. show and invalidate return a Boolean. setUp reports completion through its init
 * listener. The pre-bid calls are suspend functions, so they can only be called from a coroutine.
 */
package com.chartboost.heliumsdk.utils

import android.content.Context
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest
import com.chartboost.heliumsdk.domain.PreBidSettings
import com.chartboost.heliumsdk.proxies.BasePartnerProxy

/**
 * The adapter contract that BasePartnerProxy drives, partly through reflection: it must declare exactly 14
 * methods (no var, no body, no default argument, no helper). show and invalidate return a value so that the
 * proxy can tell a call that ran from one that did not.
 */
interface HeliumAdapter {
    val version: String
    val adapterVersion: String
    val bidderConstants: HashMap<String, String>

    /**
     * Returns before set-up finishes; the outcome comes through the listener.
     */
    fun setUp(context: Context, credentials: HashMap<String, String>, listener: BasePartnerProxy.PartnerAdapterInitListener)

    /**
     * Context may be null here, unlike the other calls.
     */
    fun invalidate(context: Context?, ad: Any): Boolean

    fun load(
        context: Context,
        adType: Int,
        bid: Bid,
        request: PartnerAdLoadRequest,
        listener: BasePartnerProxy.PartnerAdapterAdListener
    )

    fun show(
        context: Context,
        partnerPlacement: String,
        adType: Int,
        ad: Any,
        listener: BasePartnerProxy.PartnerAdapterAdListener
    ): Boolean

    /**
     * Takes the same int ad type and ad object that load and show use.
     */
    fun readyToShow(adType: Int, ad: Any): Boolean

    fun setGDPR(gdpr: Boolean)

    fun setUserConsent(consent: Boolean)

    fun setCCPA(consent: Boolean)

    fun setCOPPA(isSubject: Boolean)

    /**
     * Returns nothing, so the bidder values are read afterwards through getBidderMutables.
     */
    suspend fun preBid(context: Context, preBidSettings: PreBidSettings)

    suspend fun getBidderMutables(adIdentifier: AdIdentifier): Map<String, String>
}
