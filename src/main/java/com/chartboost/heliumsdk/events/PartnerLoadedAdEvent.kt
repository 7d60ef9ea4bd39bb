/*
 * Posted after each load: handleLoadResult sets partnerAd on success, error on failure, never
 * both.
 */
package com.chartboost.heliumsdk.events

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.PartnerAd

class PartnerLoadedAdEvent(
    val adIdentifier: AdIdentifier,
    val partnerAd: PartnerAd?,
    val partnerId: String,
    val error: HeliumAdError?
) : HeliumEvent
