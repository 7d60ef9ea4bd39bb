/*
 * Entry object that wires the SDK together. start loads AppConfig, builds the NetworkController
 * that LogController posts through, creates a PartnerController_New and fills it with adapters
 * built by reflection. It then launches partner set-up and the placement config request. The two
 * volatile fields are written by start so that later calls from other threads see them. The
 * privacy setters act only on adapters already held by the controller, so they do nothing before
 * start.
 */
package com.chartboost.heliumsdk

import android.content.Context
import com.chartboost.heliumsdk.controllers.PartnerController_New
import com.chartboost.heliumsdk.controllers.PlacementConfigController
import com.chartboost.heliumsdk.domain.AppConfig
import com.chartboost.heliumsdk.domain.PartnerAdapter
import com.chartboost.heliumsdk.events.PartnerSDKStartedEvent
import com.chartboost.heliumsdk.infrastructure.NetworkController
import com.chartboost.heliumsdk.utils.LogController

/**
 * The SDK's entry: start, and the privacy settings that reach the partners.
 */
object HeliumSdk {
    @Volatile
    private var context: Context? = null
    @Volatile
    private var partnerController: PartnerController_New? = null

    /**
     * The error is null on success.
     */
    fun interface HeliumSdkListener {
        fun didInitialize(error: Error?)
    }

    /**
     * Keeps the application context, sets up the partners of the settings (their adapters are loaded by class
     * name) and refreshes the placement config. The listener hears null once the partners have started or the
     * partner init timeout has passed, or an error when the SDK cannot start.
     */
    @JvmStatic
    fun start(context: Context, appId: String, appSignature: String, heliumSdkListener: HeliumSdkListener?) {
        try {
            // A blank ID or signature throws IllegalArgumentException, and the catch below hands
            // it to the listener as an Error.
            require(appId.isNotBlank() && appSignature.isNotBlank()) { "An app ID and an app signature are required" }
            val appContext = context.applicationContext
            AppConfig.load(appContext)
            val networkController = NetworkController(AppConfig.baseUrl, appId, appSignature)
            // Until this assignment, LogController only logs metrics and does not post them.
            LogController.networkController = networkController
            // Only PartnerSDKStartedEvent reaches the listener; all other events are ignored. The
            // listener runs on whichever thread posts the event.
            val controller = PartnerController_New { event ->
                if (event is PartnerSDKStartedEvent) {
                    heliumSdkListener?.didInitialize(null)
                }
            }
            AppConfig.partnerAdapters.forEach { (partnerId, className) ->
                try {
                    // Any failure is caught per adapter, so one bad entry is logged and start goes
                    // on. This covers a missing class, a blank class name, a missing public no-arg
                    // constructor, or a class that is not a PartnerAdapter.
                    val adapter = Class.forName(className).getDeclaredConstructor().newInstance() as PartnerAdapter
                    // Keyed by the adapter's own partnerId, not the settings key; if two classes
                    // report the same ID, the later one replaces the earlier.
                    controller.adapters[adapter.partnerId] = adapter
                } catch (e: Exception) {
                    LogController.w("Cannot load the adapter of $partnerId: $e")
                }
            }
            this.context = appContext
            partnerController = controller
            // Returns once the coroutine is launched; an exception inside set-up does not reach
            // the catch below.
            controller.setUpPartners(appContext, AppConfig.partnerConfigs, AppConfig.skippedPartners)
            PlacementConfigController(appContext, networkController).get()
        } catch (e: Exception) {
            // If the placement config step throws, set-up has already been launched, so the
            // listener can hear this error and later null.
            heliumSdkListener?.didInitialize(Error(e.message, e))
        }
    }

    @JvmStatic
    fun getContext(): Context? = context

    @JvmStatic
    fun setSubjectToGDPR(isSubject: Boolean) {
        // The value is applied once to the adapters present now and is not kept for adapters added
        // later.
        partnerController?.adapters?.values?.forEach { it.setGdpr(isSubject) }
    }

    @JvmStatic
    fun setUserHasGivenConsent(hasGivenConsent: Boolean) {
        partnerController?.adapters?.values?.forEach { it.setUserConsent(hasGivenConsent) }
    }
}
