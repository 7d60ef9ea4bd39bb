package com.chartboost.heliumsdk.domain.requests

import org.json.JSONObject

/**
 * Asks the config server for the app's placements.
 */
class PlacementRequest(callback: HeliumRequestResponseCallback) :
    HeliumRequest(Endpoints.URL.PLACEMENTS, JSONObject(), callback)
