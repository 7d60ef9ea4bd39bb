/*
 * A process-wide concurrent map; a later call for the same placement replaces the earlier rate.
 */
package com.chartboost.heliumsdk.domain

import java.util.concurrent.ConcurrentHashMap

/**
 * The auto refresh rate of each Helium placement, in seconds.
 */
object PlacementConfig {
    private val refreshTimes = ConcurrentHashMap<String, Int>()

    fun addRefreshTime(placementName: String, refreshRate: Int) {
        refreshTimes[placementName] = refreshRate
    }
}
