/*
 * Acts as a coroutine exception handler for showing an ad. On an uncaught exception it reports a
 * failed SHOW metric with PARTNER_ERROR for the ad's partner and auction. It then drops the
 * placement's entry from the controller's partnerAds.
 */
package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.utils.LogController
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The caller supplies the key, normally CoroutineExceptionHandler.Key, so coroutines look this
 * element up as their handler.
 */
class ShowExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val ad: PartnerAd,
    private val auctionId: String,
    private val controller: PartnerController_New,
    private val heliumPlacement: String
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogController.postMetricsDataForFailedEvent(
            ad.request.partnerId,
            Endpoints.URL.Sdk.Event.SHOW,
            auctionId,
            HeliumErrorCode.PARTNER_ERROR,
            exception.message
        )
        // The removal uses the constructor's heliumPlacement, not ad.request.heliumPlacement.
        controller.partnerAds.remove(heliumPlacement)
    }
}
