/*
 * Exposes a partner adapter's own version string through index syntax:
 * AdapterVersionGetter[adapter].
 */
package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.PartnerAdapter

internal object AdapterVersionGetter {
    operator fun get(adapter: PartnerAdapter): String {
        return adapter.adapterVersion
    }
}
