package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.utils.LogController
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * If a load error occurs, log it and make sure we remove the ad from the internal tracking dictionary.
 * @param key The context key.
 * @param controller Needed to remove the ad from the tracking dictionary.
 * @param request [PartnerAdLoadRequest] that originated the load call.
 * @param auctionId The auction ID reported with the failed load event.
 */
class LoadExceptionHandler(
    key: CoroutineContext.Key<*>,
    private val controller: PartnerController_New,
    private val request: PartnerAdLoadRequest,
    private val auctionId: String
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // partnerAds is keyed by Helium placement, so whatever ad is tracked for this placement is
        // dropped whichever partner it came from. It is removed before the metrics post so the
        // failed load leaves nothing tracked.
        controller.partnerAds.remove(request.heliumPlacement)
        // Unlike the bidder information handler, this report carries both the partner ID and the
        // auction ID.
        LogController.postMetricsDataForFailedEvent(
            partnerId = request.partnerId,
            sdkEvent = Endpoints.URL.Sdk.Event.LOAD,
            auctionId = auctionId,
            heliumErrorCode = HeliumErrorCode.PARTNER_ERROR,
            errorMessage = exception.message
        )
    }
}
