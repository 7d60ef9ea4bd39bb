package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.utils.LogController
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * If the ad invalidation fails, we'll just log the error.
 * @param key The context key.
 * @param ad The [PartnerAd] that we failed to invalidate.
 */
class InvalidationExceptionHandler(key: CoroutineContext.Key<*>, private val ad: PartnerAd) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * This handler only logs. It posts no metrics and leaves the controller's tracking untouched,
     * so the ad keeps its entry after a failed invalidation.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogController.e(
            "Invalidation failed for ${ad.request.partnerId} and Helium placement ${
                ad.request.heliumPlacement
            }. Error: ${exception.message}."
        )
    }
}
