/*
 * The controller's listener drops this exact ad from its placement map.
 */
package com.chartboost.heliumsdk.domain

import com.chartboost.heliumsdk.ad.HeliumAdError

/**
 * Given to a partner adapter with each load, for the events of the loaded ad.
 */
fun interface PartnerAdListener {
    fun onPartnerAdDismissed(partnerAd: PartnerAd, error: HeliumAdError?)
}
