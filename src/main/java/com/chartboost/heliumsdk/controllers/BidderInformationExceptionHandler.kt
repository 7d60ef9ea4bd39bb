/*
 * Turns any uncaught coroutine exception into a failed prebid metrics event with a partner error
 * code, once installed in a coroutine context under the given key.
 */
package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.requests.Endpoints
import com.chartboost.heliumsdk.utils.LogController
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * If a bidder information fetch fails, we'll report the failure as a prebid metrics event.
 */
class BidderInformationExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    /**
     * The context is unused, and the partner and auction IDs are posted as null, so the exception
     * message is the only detail that identifies the failure.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogController.postMetricsDataForFailedEvent(
            partnerId = null,
            sdkEvent = Endpoints.URL.Sdk.Event.PREBID,
            auctionId = null,
            heliumErrorCode = HeliumErrorCode.PARTNER_ERROR,
            errorMessage = exception.message
        )
    }
}
