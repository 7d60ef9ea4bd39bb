/*
 * Gives a named constant for a device kind that cannot be determined.
 */
package com.dravodex.sdk.common

/**
 * OpenRTB device types; the list starts at 1, so 0 stands for an unknown device.
 */
internal object DeviceTypes {
    const val UNKNOWN = 0
}
