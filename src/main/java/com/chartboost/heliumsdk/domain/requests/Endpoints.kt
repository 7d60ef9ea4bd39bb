/*
 * NetworkController joins these paths to the base URL by plain concatenation, which is why each
 * starts with a slash. Event.path is where LogController posts that event's metrics.
 */
package com.chartboost.heliumsdk.domain.requests

/**
 * The config server's paths, relative to the base URL of the settings.
 */
object Endpoints {
    object URL {
        const val PLACEMENTS = "/v1/placements"

        object Sdk {
            enum class Event(val path: String) {
                INITIALIZATION("/v1/event/initialization"),
                PREBID("/v1/event/prebid"),
                LOAD("/v1/event/load"),
                SHOW("/v1/event/show")
            }
        }
    }
}
