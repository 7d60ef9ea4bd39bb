/*
 * Exposes a partner adapter's SDK version string through index syntax:
 * PartnerSdkVersionGetter[adapter].
 */
package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.PartnerAdapter

internal object PartnerSdkVersionGetter {
    operator fun get(adapter: PartnerAdapter): String {
        return adapter.partnerSdkVersion
    }
}
