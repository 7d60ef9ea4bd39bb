/*
 * Holds only PrivacySetting; Unset's -1 lets a proxy tell a never-set value from an explicit 0.
 */
package com.chartboost.heliumsdk.controllers

/**
 * The values of a privacy setting, as the partner proxies take them (BasePartnerProxy.setGdpr).
 */
object PrivacyController {
    enum class PrivacySetting(val value: Int) {
        Unset(-1),
        False(0),
        True(1)
    }
}
