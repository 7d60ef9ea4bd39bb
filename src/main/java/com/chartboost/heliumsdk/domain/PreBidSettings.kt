/*
 * Pairs a partner name with the ad it pre-bids for.
 */
package com.chartboost.heliumsdk.domain

class PreBidSettings(val partnerName: String, val adIdentifier: AdIdentifier)
