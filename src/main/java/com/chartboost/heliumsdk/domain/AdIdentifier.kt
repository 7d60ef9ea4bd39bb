package com.chartboost.heliumsdk.domain

/**
 * Identifies an ad by its type (0 interstitial, 1 rewarded, 2 banner) and its Helium placement.
 */
data class AdIdentifier(val adType: Int, val placementName: String)
