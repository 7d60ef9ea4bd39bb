package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.domain.PartnerAdapter

/**
 * An ad invalidation task.
 * @param adapter The [PartnerAdapter] that created the ad being invalidated.
 * @param ad The [PartnerAd] that needs to be invalidated.
 * @param controller The [PartnerController_New] to call back to with the invalidation result.
 */
internal class AdInvalidationTask(
    private val adapter: PartnerAdapter,
    private val ad: PartnerAd,
    private val controller: PartnerController_New
) {
    /**
     * Invalidate the ad on the partner side.
     */
    suspend fun invalidate() {
        // If the adapter throws, the result handler is skipped and the exception goes to the
        // coroutine's handler. The result is keyed by the ad's Helium placement.
        val result = adapter.invalidate(ad)
        controller.handleInvalidationResult(result, ad.request.heliumPlacement)
    }
}
