/*
 * Sends each request on a daemon thread from a cached pool. It POSTs the JSON body to baseUrl plus
 * path, with the app ID and signature as headers. The request's callback runs exactly once on that
 * thread: with the parsed JSON, or with code 7 for a non-2xx status or any exception. Connect and
 * read each time out after ten seconds.
 */
package com.chartboost.heliumsdk.infrastructure

import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.requests.HeliumRequest
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * Posts the SDK's requests to the config server at the base URL of the settings, on a background thread, with
 * the app ID and signature the SDK was started with.
 */
class NetworkController(
    private val baseUrl: String,
    private val appId: String,
    private val appSignature: String
) {
    /**
     * The cached pool starts a thread per concurrent request and reuses idle ones; daemon threads
     * do not keep the process alive.
     */
    private val executor = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "helium-network").apply { isDaemon = true }
    }

    fun postRequest(request: HeliumRequest) {
        executor.execute {
            // Stays empty when the connection fails before a response.
            var headers: Map<String, List<String>> = emptyMap()
            val result: Result<JSONObject> = try {
                val connection = URL(baseUrl + request.path).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.setRequestProperty("X-App-Id", appId)
                connection.setRequestProperty("X-App-Signature", appSignature)
                // Kotlin's toByteArray defaults to UTF-8, matching the Content-Type charset.
                connection.outputStream.use { it.write(request.body.toString().toByteArray()) }
                val status = connection.responseCode
                // HttpURLConnection lists the status line under a null key, which is dropped here.
                headers = connection.headerFields.filterKeys { it != null }
                // Integer division keeps the class: 204 gives 2 and succeeds, 304 gives 3 and
                // fails.
                if (status / 100 == 2) {
                    val text = connection.inputStream.bufferedReader().use { it.readText() }
                    // A blank body, as with 204, is read as an empty object.
                    Result.success(JSONObject(text.ifBlank { "{}" }))
                } else {
                    connection.errorStream?.close()
                    Result.failure(IllegalStateException("HTTP $status for ${request.path}"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
            result.fold(
                { request.callback.onSuccess(request, it, headers) },
                { request.callback.onFailure(request, HeliumAdError(it.message ?: it.toString(), 7), headers) }
            )
        }
    }

    private companion object {
        const val TIMEOUT_MS = 10_000
    }
}
