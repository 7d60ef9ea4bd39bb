/*
 * Parses settings into its vars when load runs. The packaged properties file is read first. Every
 * preferences entry is then written over it as a string, and each var is parsed from the merged
 * result. Before load, the vars hold the defaults shown; partner lists are comma-separated.
 */
package com.chartboost.heliumsdk.domain

import android.content.Context
import java.util.Properties

/**
 * The SDK's settings: the settings file shipped with the SDK, where a key of the "helium_settings" preferences
 * overrides a value.
 */
object AppConfig {
    private const val SETTINGS_FILE = "/helium.properties"
    private const val SETTINGS_PREFERENCES = "helium_settings"

    var baseUrl = ""
    var partnerInitTimeoutSeconds = 5L
    var initializationMetricsPostTimeout = 5L
    var prebidFetchTimeoutSeconds = 5L
    var bannerLoadTimeoutSeconds = 15L
    var fullscreenLoadTimeoutSeconds = 30L

    /** The adapter class name of each partner, by partner ID. */
    var partnerAdapters: Map<String, String> = emptyMap()
    var partnerConfigs: Map<String, PartnerConfiguration> = emptyMap()
    var skippedPartners: Set<String> = emptySet()

    fun load(context: Context) {
        val settings = Properties()
        // A missing resource leaves the Properties empty, so the required keys below then fail.
        AppConfig::class.java.getResourceAsStream(SETTINGS_FILE)?.use { settings.load(it) }
        context.getSharedPreferences(SETTINGS_PREFERENCES, Context.MODE_PRIVATE).all.forEach { (key, value) ->
            settings.setProperty(key, value.toString())
        }
        baseUrl = settings.getProperty("base_url", "").trim()
        // A missing key gives null and trim throws; a non-number throws NumberFormatException.
        // Vars assigned before the failing key keep their new values, and HeliumSdk.start reports
        // the exception.
        partnerInitTimeoutSeconds = settings.getProperty("partner_init_timeout_seconds").trim().toLong()
        initializationMetricsPostTimeout = settings.getProperty("initialization_metrics_post_timeout_seconds").trim().toLong()
        prebidFetchTimeoutSeconds = settings.getProperty("prebid_fetch_timeout_seconds").trim().toLong()
        bannerLoadTimeoutSeconds = settings.getProperty("banner_load_timeout_seconds").trim().toLong()
        fullscreenLoadTimeoutSeconds = settings.getProperty("fullscreen_load_timeout_seconds").trim().toLong()

        val partners = list(settings.getProperty("partners"))
        // A partner with no adapter key gets "", which Class.forName rejects, so start logs a
        // warning for it.
        partnerAdapters = partners.associateWith { settings.getProperty("partner.$it.adapter", "").trim() }
        partnerConfigs = partners.associateWith { partnerId ->
            val prefix = "partner.$partnerId."
            // Example: partner.abc.app_id=42 gives abc the credentials {app_id=42};
            // partner.abc.adapter is left out.
            PartnerConfiguration(settings.stringPropertyNames()
                .filter { it.startsWith(prefix) && it != prefix + "adapter" }
                .associate { it.removePrefix(prefix) to settings.getProperty(it).trim() })
        }
        skippedPartners = list(settings.getProperty("skipped_partners")).toSet()
    }

    /**
     * Null gives an empty list; " a, ,b " gives [a, b].
     */
    private fun list(value: String?): List<String> =
        value.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
}
