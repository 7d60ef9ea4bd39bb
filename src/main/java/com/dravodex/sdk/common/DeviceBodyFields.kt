/*
 * Immutable holder of device, screen and app fields; every property has a default, so callers pass
 * only the values they have and can vary others with copy.
 */
package com.dravodex.sdk.common

internal data class DeviceBodyFields(
    val deviceWidth: Int = 0,
    val deviceHeight: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val scale: Float = 0f,
    val dpi: String? = "",
    val ortbDeviceType: Int = DeviceTypes.UNKNOWN,
    val deviceType: String = "phone",
    val packageName: String? = null,
    val versionName: String? = null,
    val isPortrait: Boolean = true
)
