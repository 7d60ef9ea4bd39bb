/*
 * Fetches the placement configuration from the server, falls back to the copy kept in shared
 * preferences when the server returns nothing, then stores the chosen config and records each
 * placement's auto refresh rate. get starts a coroutine on the main dispatcher in which
 * getServerConfig suspends until the network callback answers, decideConfig picks a source, and
 * handleConfigRetrieved saves and then parses the result. The preferences file and the stored
 * entry share the same key name.
 */
package com.chartboost.heliumsdk.controllers

import android.content.Context
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.PlacementConfig
import com.chartboost.heliumsdk.domain.requests.HeliumRequest
import com.chartboost.heliumsdk.domain.requests.PlacementRequest
import com.chartboost.heliumsdk.infrastructure.NetworkController
import com.chartboost.heliumsdk.utils.LogController
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class PlacementConfigController (context: Context, private val networkController: NetworkController) {
    companion object {
        private const val HELIUM_PLACEMENTS_IDENTIFIER_KEY = "HELIUM_PLACEMENTS_IDENTIFIER"
        private const val PLACEMENTS_JSON_KEY = "placements"
        private const val HELIUM_PLACEMENT_JSON_KEY = "helium_placement"
        private const val AUTO_REFRESH_RATE_KEY = "auto_refresh_rate"
    }

    private val sharedPreferences = context.getSharedPreferences(HELIUM_PLACEMENTS_IDENTIFIER_KEY, Context.MODE_PRIVATE)

    fun get() {
        CoroutineScope(Dispatchers.Main).launch {
            val serverConfig = getServerConfig(networkController)
            val localConfig = getLocalConfig()
            val config = decideConfig(serverConfig, localConfig)
            handleConfigRetrieved(config)
        }
    }

    private fun decideConfig(serverConfig: JSONObject, localConfig: JSONObject): JSONObject {
        // length() counts top-level keys, so any server response with at least one key wins, even
        // one without "placements"; the empty object returned on failure selects the stored copy.
        return if (serverConfig.length() > 0) {
            serverConfig
        } else {
            localConfig
        }
    }

    private suspend fun getServerConfig(networkController: NetworkController): JSONObject {
        // Bridges the callback to a suspend call: the coroutine in get waits here until
        // postRequest reports success or failure, and failure resumes with an empty object instead
        // of throwing.
        return suspendCoroutine { continuation ->
            networkController.postRequest(
                PlacementRequest(object :
                    HeliumRequest.HeliumRequestResponseCallback {
                    override fun onSuccess(
                        request: HeliumRequest,
                        response: JSONObject,
                        responseHeaders: Map<String, List<String>>
                    ) {
                        continuation.resume(response)
                    }

                    override fun onFailure(
                        request: HeliumRequest,
                        error: HeliumAdError,
                        responseHeaders: Map<String, List<String>>
                    ) {
                        LogController.e(error.message)
                        continuation.resume(JSONObject())
                    }
                }
                ))
        }
    }

    private fun getLocalConfig(): JSONObject {
        // With no stored entry yet, "{}" is parsed, giving an empty object.
        return JSONObject(sharedPreferences.getString(HELIUM_PLACEMENTS_IDENTIFIER_KEY, null) ?: "{}")
    }

    private fun handleConfigRetrieved(config: JSONObject) {
        // Saving first means whichever config was chosen, even the local one or an empty "{}", is
        // written back before parsing.
        save(config)
        parse(config)
    }

    private fun save(config: JSONObject) {
        with (sharedPreferences.edit()) {
            putString(HELIUM_PLACEMENTS_IDENTIFIER_KEY, config.toString())
            apply()
        }
    }

    private fun parse(config: JSONObject) {
        val array = config.optJSONArray(PLACEMENTS_JSON_KEY)
        array?.let {
            for (i in 0 until it.length()) {
                val placementJson = it.get(i) as JSONObject
                val placementName = placementJson.getString(HELIUM_PLACEMENT_JSON_KEY)
                // optInt gives 0 when the placement has no auto_refresh_rate, while getString
                // throws if helium_placement is missing.
                val refreshRate = placementJson.optInt(AUTO_REFRESH_RATE_KEY)
                PlacementConfig.addRefreshTime(placementName,refreshRate)
            }
        }
    }
}
