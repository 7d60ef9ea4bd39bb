package com.chartboost.heliumsdk.ad

/**
 * An error reported to the SDK's listeners, with its numeric code.
 */
class HeliumAdError(val message: String, val code: Int)
