/*
 * Posted after a show attempt; error is null when the show succeeded.
 */
package com.chartboost.heliumsdk.events

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.AdIdentifier

class AdShownEvent(val adIdentifier: AdIdentifier, val error: HeliumAdError?) : HeliumEvent
