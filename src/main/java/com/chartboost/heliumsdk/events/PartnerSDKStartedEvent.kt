package com.chartboost.heliumsdk.events

import org.json.JSONObject

/**
 * Posted once, when every partner has started or the partner init timeout has passed.
 */
class PartnerSDKStartedEvent(val eventTrackerExt: JSONObject?, val publishIndividualEvent: Boolean) : HeliumEvent
