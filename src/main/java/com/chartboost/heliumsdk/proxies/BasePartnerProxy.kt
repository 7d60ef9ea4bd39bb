/*
 * Wraps one partner's ad adapter, created by class name, and drives it through reflective calls
 * for setup, load, show, readiness checks, invalidation and privacy flags. The constructor
 * resolves HeliumAdapter's methods and instantiates the adapter. setUp must then run, and the
 * adapter must answer through the init listener, before isReady becomes true. Each load or show
 * passes a listener bound to its bid. That listener's callbacks update the shared metrics, store
 * or drop the returned ad in cachedAds, and forward the outcome to partnerProxyListener. show,
 * readyToShow and invalidate read that cache, so they can only find an ad after a load has
 * succeeded.
 */
package com.chartboost.heliumsdk.proxies

import android.content.Context
import android.view.View
import androidx.annotation.IntDef
import com.chartboost.heliumsdk.HeliumSdk
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.controllers.PrivacyController
import com.chartboost.heliumsdk.domain.AdIdentifier
import com.chartboost.heliumsdk.domain.AppConfig
import com.chartboost.heliumsdk.domain.Bid
import com.chartboost.heliumsdk.domain.HeliumErrorCode
import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.domain.Partner
import com.chartboost.heliumsdk.domain.PartnerAdLoadRequest
import com.chartboost.heliumsdk.domain.PreBidSettings
import com.chartboost.heliumsdk.utils.HeliumAdapter
import com.chartboost.heliumsdk.utils.LogController
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

/**
 * Handles  ad adapter method invocation for a specific SDK.
 */
abstract class BasePartnerProxy(
    @JvmField var partner: Partner,
    @JvmField var partnerProxyListener: PartnerProxyListener,
    adapterClassPath: String?
) {

    /**
     * Helium adapter initialization status
     */
    @IntDef(
        InitializationStatus.IDLE,
        InitializationStatus.INITIALIZING,
        InitializationStatus.INITIALIZED,
        InitializationStatus.FAILED,
        InitializationStatus.SKIPPED
    )
    /**
     * SOURCE retention means lint checks the constraint only on annotated Ints. At runtime the
     * status is a plain Int that can hold any value.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class InitializationStatus {
        companion object {
            const val IDLE = 0
            const val INITIALIZING = 1
            const val INITIALIZED = 2
            const val FAILED = 3
            const val SKIPPED = 4
        }
    }

    /**
     * Defines the metrics that are being set for the partner
     */
    var initMetrics: Metrics? = null
    /**
     * Each Metrics object is optional and is written only through safe calls, so when one is null
     * its step records nothing. Durations in this class are end minus start, with a missing start
     * treated as 0: start 1000 and end 1250 give 250.
     */
    var loadMetrics: Metrics? = null
    var expirationMetrics: Metrics? = null
    var showMetrics: Metrics? = null

    @JvmField
    var didAttemptInit = false
    @JvmField
    var startUpTime: Long = 0

    /**
     * Holds loaded ad objects keyed by Bid. The load callback adds entries, getCachedAd moves one
     * to a new key, and entries are removed on load failure or close. ConcurrentHashMap rejects
     * null values, so the load callback caches only non-null ads.
     */
    private val cachedAds: ConcurrentHashMap<Bid, Any> = ConcurrentHashMap()

    @JvmField
    var initializationMessage: String? = null

    /**
     * The current initialization status of the partner. By default, it starts with IDLE
     */
    @JvmField
    @InitializationStatus
    var initializationStatus = InitializationStatus.IDLE

    /**
     * A set of valid ad types for the proxy
     */
    @JvmField
    val validAdTypes: Set<Int> = HashSet()

    /**
     * Used to set up the method for the adapter
     */
    private var setUpMethod: Method? = null
    /**
     * Used to invalidate the ad for the adapter
     */
    private var invalidateMethod: Method? = null
    /**
     * Used to load an the method for the adapter
     */
    private var loadMethod: Method? = null
    /**
     * Used to show an the method for the adapter
     */
    private var showMethod: Method? = null
    /**
     * Used to check object ready when showing
     */
    private var readyToShowMethod: Method? = null
    /**
     * Used to set GDPR consent
     */
    private var setGdprMethod: Method? = null
    /**
     * Used to set user consent
     */
    private var setUserConsentMethod: Method? = null
    /**
     * Used to set CCPA consent
     */
    private var setCcpaMethod: Method? = null
    /**
     * Used to set COPPA consent
     */
    private var setCoppaMethod: Method? = null
    /**
     * The partner adapter
     */
    @JvmField
    var partnerAdapter: Any? = null
    private var partnerAdapterClass: Class<*>? = null

    /**
     * Receives every outcome the proxy reports. No thread switching happens before these calls, so
     * they run on whichever thread the caller or the adapter used.
     */
    interface PartnerProxyListener {
        /**
         * On setup complete with an error if the proxy was set up unsuccessfully
         */
        fun onPartnerProxySetupComplete(partner: Partner, error: HeliumAdError?)

        /**
         * On loaded the ad object or an error if the object was not loaded successfully
         */
        fun onPartnerProxyLoadedAd(bid: Bid, view: View?, error: HeliumAdError?)

        /**
         * On the ad shown, with an error if showing failed.
         */
        fun onPartnerProxyShowedAd(partnerName: String, adIdentifier: AdIdentifier, error: HeliumAdError?)

        fun onPartnerProxyClickedAd(adIdentifier: AdIdentifier, error: HeliumAdError?)

        fun onPartnerProxyClosedAd(adIdentifier: AdIdentifier, error: HeliumAdError?)

        fun onPartnerProxyRewarded(adIdentifier: AdIdentifier, reward: String, bid: Bid, error: HeliumAdError?)
        fun onPartnerProxyRecordedImpression(adIdentifier: AdIdentifier, ilrdJson: JSONObject?, error: HeliumAdError?)
    }

    /**
     * A null error means success. Error here is kotlin.Error, the alias of java.lang.Error, not an
     * Exception.
     */
    interface PartnerAdapterInitListener {
        fun onAdapterInit(error: Error?)
    }

    /**
     * The adapter load listener
     */
    interface PartnerAdapterAdListener {
        /**
         * The adapter calls these on the listener it received in load or show, and each listener
         * instance is bound to one bid.
         */
        fun onAdapterLoadedAd(
            ad: Any?,
            error: HeliumAdError?
        )

        fun onAdapterShowedAd(ad: Any?, error: HeliumAdError?)

        fun onAdapterClickedAd(ad: Any?, error: HeliumAdError?)

        fun onAdapterRewardedAd(ad: Any?, reward: String, error: HeliumAdError?)

        fun onAdapterClosedAd(ad: Any?, error: HeliumAdError?)

        fun onAdapterRecordedImpression(ad: Any?, error: HeliumAdError?)
    }

    /**
     * An exact Bid key is tried first. The fallback matches on partner placement name and ad type
     * and moves the first matching ad under the new bid key; other matching ads stay cached.
     * Removing while iterating is allowed because ConcurrentHashMap iterators are weakly
     * consistent.
     */
    private fun getCachedAd(bid: Bid): Any? {

        // The exact lookup relies on Bid's equals and hashCode.
        var cachedAd = cachedAds[bid]
        if (cachedAd == null) {
            for (cachedBid in cachedAds.keys) {
                if ((bid.partnerPlacementName == cachedBid.partnerPlacementName) &&
                    (bid.adIdentifier.adType == cachedBid.adIdentifier.adType)) {

                    cachedAd = cachedAds.remove(cachedBid)
                    break
                }
            }

            // Storing the ad under the new bid makes the next show, readyToShow or invalidate with
            // this bid hit the exact lookup. For example, an ad loaded under bid A and looked up
            // with bid B of the same placement name and ad type ends up keyed only by B.
            if (cachedAd != null) {
                cachedAds[bid] = cachedAd
            }
        }
        return cachedAd
    }

    /**
     * Returns the first cached key with the same placement name and ad type, or the given bid when
     * none matches, and changes nothing in the cache. ConcurrentHashMap has no defined iteration
     * order, so with several matches any one of them may be returned.
     */
    private fun getUpdatedBid(bid: Bid): Bid {

        for (cachedBid in cachedAds.keys) {
            if ((bid.partnerPlacementName == cachedBid.partnerPlacementName) &&
                (bid.adIdentifier.adType == cachedBid.adIdentifier.adType)) {

                return cachedBid
            }
        }
        return bid
    }

    /**
     * Check if the adapter is initialized
     */
    val isReady: Boolean
        get() = initializationStatus == InitializationStatus.INITIALIZED

    /**
     * Attempt to set up the partner SDK
     */
    open fun setUp() {
        // The status moves on to INITIALIZED or FAILED through partnerAdapterInitListener. The
        // error paths in this method set FAILED themselves.
        initializationStatus = InitializationStatus.INITIALIZING

        // A null adapter and a null context both take the else branch below.
        val context = HeliumSdk.getContext()
        if (partnerAdapter != null && context != null) {
            try {
                // Method.invoke wraps an exception thrown by the adapter in
                // InvocationTargetException, which is why the catch reads e.cause. When
                // setUpMethod is null nothing is invoked, the init listener never fires, and the
                // status stays INITIALIZING unless the casts below throw.
                setUpMethod?.let { method ->
                    method.invoke(
                        partnerAdapter!!, context, partner.credentials,
                        partnerAdapterInitListener
                    )
                }

                // The versions are read right after setUp is invoked, possibly before the adapter
                // has answered through the init listener. A failing cast lands in the catch.
                partner.version = (partnerAdapter as HeliumAdapter).version
                partner.adapter_version = (partnerAdapter as HeliumAdapter).adapterVersion
            } catch (e: Exception) {
                // The adapter failed while setting up
                initMetrics?.end = System.currentTimeMillis()
                initMetrics?.duration = (initMetrics?.end?.minus((initMetrics?.start ?: 0))) ?: 0
                initMetrics?.success = false
                initMetrics?.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                // e.cause is null for exceptions that invoke did not wrap, such as a failed cast,
                // and then errorMessage is null.
                initMetrics?.errorMessage = e.cause?.message

                // onAdapterInit writes the status unconditionally, so a later call from the
                // adapter can still replace this FAILED.
                initializationStatus = InitializationStatus.FAILED
                partnerProxyListener.onPartnerProxySetupComplete(
                    partner,
                    HeliumAdError(
                        "${partner.prettyName} failed setup due to incorrect SDK integration",
                        8
                    )
                )
            }
        } else {
            // No adapter instance or no context available
            initMetrics?.end = System.currentTimeMillis()
            initMetrics?.duration = (initMetrics?.end?.minus((initMetrics?.start ?: 0))) ?: 0
            initMetrics?.success = false
            initMetrics?.heliumErrorCode = HeliumErrorCode.PARTNER_SDK_NOT_LINKED
            initMetrics?.errorMessage = "${partner.prettyName} failed setup due to incorrect Adapter integration"

            initializationStatus = InitializationStatus.FAILED
            partnerProxyListener.onPartnerProxySetupComplete(
                partner,
                HeliumAdError(
                    "${partner.prettyName} failed setup due to incorrect Adapter integration",
                    8
                )
            )
        }
    }

    /**
     * Invoke preBid() on the partner's adapter in a background coroutine.
     */
    open fun preBid(preBidSettings: PreBidSettings) {
        // When either the adapter or the context is missing, nothing happens and nothing is
        // reported.
        partnerAdapter?.let { partnerAdapter ->
            val context = HeliumSdk.getContext()
            context?.let {

                val heliumCoroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
                    LogController.w("${partner.prettyName} pre bid failed for ${preBidSettings.partnerName} placement ${preBidSettings.adIdentifier.placementName} with error: $exception" )
                }

                // Each call creates a new scope on Dispatchers.Default and does not keep it, so
                // the work cannot be cancelled from here and preBid returns before the work
                // finishes. Exceptions, including a failed cast, go to the handler and are only
                // logged.
                CoroutineScope(Dispatchers.Default).launch(context = heliumCoroutineExceptionHandler) {
                    (partnerAdapter as HeliumAdapter).preBid(context, preBidSettings)
                }
            }
        }
    }

    /**
     * Invalidate the stored ad using the stored ad object
     */
    @Suppress("UNCHECKED_CAST")
    open fun invalidate(bid: Bid) {
        partnerAdapter?.let {
            try {
                // getCachedAd may move the ad under this bid's key. The ad remains cached after
                // invalidation, because entries are removed only by the load-failure and close
                // callbacks.
                val storedAd = getCachedAd(bid)
                if (storedAd == null) {
                    // A missing ad is reported through the show callback with code 11. Exceptions
                    // and a missing adapter are reported through the load callback with code 8.
                    partnerProxyListener.onPartnerProxyShowedAd(bid.partnerName, bid.adIdentifier,
                        HeliumAdError("${partner.prettyName} invalidate Error", 11))
                }
                else{
                    // The context passed here may be null. When invalidateMethod is null, this is
                    // a no-op with no callback.
                    invalidateMethod?.let { method ->
                        method.invoke(
                            it,
                            HeliumSdk.getContext(), storedAd)
                    }
                }
            } catch (e: Exception) {
                partnerProxyListener.onPartnerProxyLoadedAd(bid, null,
                    HeliumAdError("${partner.prettyName} invalidate Error", 8))
            }
        } ?: run {
            // If the adapter is null, respond with error
            partnerProxyListener.onPartnerProxyLoadedAd(bid, null,
                HeliumAdError("${partner.prettyName} invalidate Error", 8))
        }
    }

    /**
     * Invalidate the stored ad using the stored ad object
     */
    open fun invalidate(ad: Any) {
        // The ad object is passed directly, so no cache lookup or re-keying happens. Failures are
        // only logged and the listener is not told.
        partnerAdapter?.let {
            try {
                invalidateMethod?.let { method -> method.invoke(it, HeliumSdk.getContext(), ad) }
            } catch (e: Exception) {
                LogController.w("Ignoring exception when invalidating ad. $e")
            }
        }
    }

    /**
     * Load the ad using the ad adapter callbaack
     */
    open fun load(bid: Bid, partnerAdLoadRequest: PartnerAdLoadRequest) {
        val context = HeliumSdk.getContext()
        // Copying partnerAdapter into a local keeps the null check and the invoke on the same
        // object even if the field is reassigned in between.
        val adapter = partnerAdapter
        if (adapter != null && context != null) {
            try {
                // The outcome arrives later through the listener bound to bid; only an exception
                // thrown by this call itself is handled here. When loadMethod is null, neither the
                // listener nor the catch runs.
                loadMethod?.let { method ->
                    method.invoke(
                        adapter, context, bid.adIdentifier.adType,
                        bid, partnerAdLoadRequest,
                        createPartnerAdapterAdListener(bid)
                    )
                }
            } catch (e: Exception) {
                loadMetrics?.end = System.currentTimeMillis()
                loadMetrics?.duration = (loadMetrics?.end?.minus((loadMetrics?.start ?: 0))) ?: 0
                loadMetrics?.success = false
                loadMetrics?.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                loadMetrics?.errorMessage = e.cause?.message

                partnerProxyListener.onPartnerProxyLoadedAd(bid, null,
                    HeliumAdError("${partner.prettyName} load Error", 8))
            }
        } else {
            loadMetrics?.end = System.currentTimeMillis()
            loadMetrics?.duration = (loadMetrics?.end?.minus((loadMetrics?.start ?: 0))) ?: 0
            loadMetrics?.success = false
            loadMetrics?.heliumErrorCode = HeliumErrorCode.PARTNER_SDK_NOT_LINKED
            loadMetrics?.errorMessage = "${partner.prettyName} load Error"

            // If the adapter or context is null, respond with error
            partnerProxyListener.onPartnerProxyLoadedAd(bid, null,
                HeliumAdError("${partner.prettyName} load Error", 8))
        }
    }

    /**
     * Show the stored ad with the given placement name on certain ad objects
     */
    @Suppress("UNCHECKED_CAST")
    open fun show(bid: Bid) {
        partnerAdapter?.let {
            try {
                // These lookups sit inside the try, so an exception thrown by them is reported
                // like a show failure.
                val cachedAd = getCachedAd(bid)
                val context = HeliumSdk.getContext()

                // A missing cached ad or context is reported with code 11 and leaves showMetrics
                // untouched.
                if ((cachedAd != null) && (context != null)) {

                    // The result comes back through onAdapterShowedAd on a listener bound to bid.
                    showMethod?.let { method ->
                        method.invoke(
                            partnerAdapter!!,
                            context,
                            bid.partnerPlacementName,
                            bid.adIdentifier.adType,
                            cachedAd,
                            createPartnerAdapterAdListener(bid)
                        )
                    }
                }
                else{
                    partnerProxyListener.onPartnerProxyShowedAd(bid.partnerName, bid.adIdentifier, HeliumAdError("${partner.prettyName} show Error", 11))
                }

            } catch (e: Exception) {
                showMetrics?.success = false
                showMetrics?.end = System.currentTimeMillis()
                showMetrics?.duration = (showMetrics?.end?.minus((showMetrics?.start ?: 0))) ?: 0
                // An exception from the adapter's show is recorded with PARTNER_SDK_NOT_LINKED,
                // the same code used below for a missing adapter.
                showMetrics?.heliumErrorCode = HeliumErrorCode.PARTNER_SDK_NOT_LINKED
                showMetrics?.errorMessage = e.cause?.message

                partnerProxyListener.onPartnerProxyShowedAd(
                    bid.partnerName, bid.adIdentifier,
                    HeliumAdError("${partner.prettyName} show Error", 8))
            }
        } ?: run {
            showMetrics?.success = false
            showMetrics?.end = System.currentTimeMillis()
            showMetrics?.duration = (showMetrics?.end?.minus((showMetrics?.start ?: 0))) ?: 0
            showMetrics?.heliumErrorCode = HeliumErrorCode.PARTNER_SDK_NOT_LINKED
            showMetrics?.errorMessage = "${partner.prettyName} show error"

            // If the adapter is null, respond with error
            partnerProxyListener.onPartnerProxyShowedAd(
                bid.partnerName, bid.adIdentifier,
                HeliumAdError("${partner.prettyName} show Error", 8))
        }
    }

    /**
     * Check the stored ad for the given placement name whether the ad is ready to show
     */
    @Suppress("UNCHECKED_CAST")
    open fun readyToShow(bid: Bid): Boolean {
        partnerAdapter ?: return false

        // getCachedAd can re-key a matching ad under this bid even when the method then returns
        // false.
        val cachedAd = getCachedAd(bid) ?: return false

        // A missing method, a non-Boolean result and an exception from invoke all yield false
        // rather than an error callback.
        return try {
            var result =   readyToShowMethod?.let { method ->
                method.invoke(
                    partnerAdapter,
                    bid.adIdentifier.adType,
                    cachedAd)
            }

            if (result == null) {
                result = false
            }

            result as? Boolean ?: false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Update the GDPR for the adapter
     */
    open fun setGdpr(gdpr: Int) {
        partnerAdapter?.let {
            // Unset leaves the adapter untouched. Any other value becomes true only when it equals
            // PrivacySetting.True, so every other value is passed as false.
            if (gdpr != PrivacyController.PrivacySetting.Unset.value) {
                try {
                    setGdprMethod?.let { method -> method.invoke(partnerAdapter, gdpr == PrivacyController.PrivacySetting.True.value) }
                } catch (e: Exception) {
                    // Ignored
                }
            }
        }
    }

    /**
     * The callback for the userConsentFlag
     */
    open fun setUserConsent(hasGivenGDPRConsent: Boolean?) {
        partnerAdapter?.let {
            try {
                // The setter was looked up with a primitive boolean parameter, so a null argument
                // makes invoke throw IllegalArgumentException. The catch swallows it, and the
                // adapter's setting stays as it was.
                setUserConsentMethod?.let { method -> method.invoke(partnerAdapter, hasGivenGDPRConsent) }
            } catch (e: Exception) {
                // Ignored
            }
        }
    }

    /**
     * The callback for the ccpaConsentFlag
     */
    open fun setCcpa(hasGivenCCPAConsent: Boolean?) {
        partnerAdapter?.let {
            try {
                // Null is handled the same way as in setUserConsent: it is dropped without
                // reaching the adapter.
                setCcpaMethod?.let { method -> method.invoke(partnerAdapter, hasGivenCCPAConsent) }
            } catch (e: Exception) {
                // Ignored
            }
        }
    }

    /**
     * The callback for the isSubjectToCoppa flag
     */
    open fun setCOPPA(isSubjectToCoppa: Boolean?) {
        partnerAdapter?.let {
            try {
                // Null is handled the same way as in setUserConsent: it is dropped without
                // reaching the adapter.
                setCoppaMethod?.let { method -> method.invoke(partnerAdapter, isSubjectToCoppa) }
            } catch (e: Exception) {
                // Ignored
            }
        }
    }

    /**
     * Runs on Dispatchers.IO and sets metrics.duration from its own clock rather than from
     * metrics.start.
     */
    suspend fun updateBidderInfo(
        adIdentifier: AdIdentifier,
        metrics: Metrics
    ) = withContext(Dispatchers.IO) {
        val startTime = System.currentTimeMillis()
        // The timeout is in milliseconds, so a config of 2 seconds gives 2000. The block yields
        // Unit both on success and on a caught exception, so result is null only on timeout or
        // when the adapter is missing.
        val result = withTimeoutOrNull(AppConfig.prebidFetchTimeoutSeconds * 1000) {
            // A missing adapter yields null and is recorded like a timeout
            partnerAdapter ?: return@withTimeoutOrNull null

            try {
                // The value is assigned to the partner only after the call returns, so a timeout
                // or exception leaves the previous bidderMutables in place.
                val mutables = (partnerAdapter as HeliumAdapter).getBidderMutables(adIdentifier)
                metrics.end = System.currentTimeMillis()
                metrics.success = true
                partner.bidderMutables = mutables
            } catch (exception: Exception) {
                metrics.end = System.currentTimeMillis()
                metrics.success = false
                metrics.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                metrics.errorMessage = exception.message
            }
        }

        // On this path metrics.end is not set, unlike in the two branches above.
        if (result == null) {
            metrics.success = false
            metrics.heliumErrorCode = HeliumErrorCode.PARTNER_SDK_TIMEOUT
            metrics.errorMessage = HeliumErrorCode.PARTNER_SDK_TIMEOUT.message
        }

        val endTime = System.currentTimeMillis()
        metrics.duration = endTime - startTime
    }

    /**
     * Any failure, including a failed cast, yields an empty map, so callers never receive null.
     */
    private fun getBidderConstants(): HashMap<String, String> {
        return partnerAdapter?.let {
            try {
                (it as HeliumAdapter).bidderConstants
            } catch (exception: Exception) {
                LogController.d("Failed to get bidder constants: $exception")
                HashMap<String, String>()
            }
        } ?: HashMap<String, String>()
    }

    /**
     * The callback to initialize the partner
     */
    private val partnerAdapterInitListener: PartnerAdapterInitListener = object : PartnerAdapterInitListener {
        override fun onAdapterInit(error: Error?) {
            // Mark the initialization end time
            initMetrics?.end = System.currentTimeMillis()
            initMetrics?.duration = (initMetrics?.end?.minus((initMetrics?.start ?: 0))) ?: 0
            initMetrics?.success = error == null

            if (error == null) {
                initializationStatus = InitializationStatus.INITIALIZED
                // The setup listener is notified before the constants are copied, so code inside
                // onPartnerProxySetupComplete does not yet see them in partner.bidderConstants.
                partnerProxyListener.onPartnerProxySetupComplete(partner, null)

                // Copy the bidder constants provided by the adapter into the partner
                partner.bidderConstants.putAll(getBidderConstants())
            } else {
                // Initialization failed
                initMetrics?.heliumErrorCode = HeliumErrorCode.PARTNER_SDK_NOT_INITIALIZED
                initMetrics?.errorMessage = error.message

                initializationStatus = InitializationStatus.FAILED
                // initializationMessage is written only on this failure path.
                initializationMessage = error.message
                partnerProxyListener.onPartnerProxySetupComplete(
                    partner,
                    HeliumAdError(
                        "[Helium][${partner.prettyName}] Partner failed setup: ${error.message}",
                        7))
            }
        }
    }

    /**
     * Creates a new listener for each load or show call, closing over bid so each callback knows
     * which bid it belongs to. All listeners read and write the proxy's shared metrics fields and
     * cache.
     */
    private fun createPartnerAdapterAdListener(bid: Bid): PartnerAdapterAdListener {
        return object : PartnerAdapterAdListener {
            override fun onAdapterLoadedAd(
                ad: Any?,
                error: HeliumAdError?
            ) {
                loadMetrics?.end = System.currentTimeMillis()
                loadMetrics?.duration = (loadMetrics?.end?.minus((loadMetrics?.start ?: 0))) ?: 0
                loadMetrics?.success = error == null

                // An error takes precedence even when an ad is also passed, and any entry under
                // this exact bid is dropped.
                if (error != null) {
                    loadMetrics?.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                    loadMetrics?.errorMessage = error.message
                    partnerProxyListener.onPartnerProxyLoadedAd(bid, null, error)
                    cachedAds.remove(bid)
                    return
                }

                if (ad == null) {
                    loadMetrics?.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                    loadMetrics?.errorMessage = HeliumErrorCode.PARTNER_ERROR.message
                    partnerProxyListener.onPartnerProxyLoadedAd(bid, null,
                        HeliumAdError("onPartnerLoadedAdError", 7)
                    )
                    cachedAds.remove(bid)
                }
                else {
                    // Ad type 2 delivers a view with the load callback
                    if (bid.adIdentifier.adType == 2 && ad is View) {

                        // The ad is cached before the listener is told, so a show or readyToShow
                        // made from inside that callback finds it. A later load for an equal bid
                        // replaces this ad.
                        cachedAds[bid] = ad
                        partnerProxyListener.onPartnerProxyLoadedAd(bid, ad, null)
                    } else {
                        cachedAds[bid] = ad
                        partnerProxyListener.onPartnerProxyLoadedAd(bid, null, null)
                    }
                }
            }

            override fun onAdapterShowedAd(
                ad: Any?,
                error: HeliumAdError?
            ) {
                // Success depends only on the adapter's error, and that error is forwarded
                // unchanged, so null means the ad was shown.
                showMetrics?.success = (error == null)
                showMetrics?.end = System.currentTimeMillis()
                showMetrics?.duration = (showMetrics?.end?.minus((showMetrics?.start ?: 0))) ?: 0

                if (error != null) {
                    showMetrics?.heliumErrorCode = HeliumErrorCode.PARTNER_ERROR
                    showMetrics?.errorMessage = error.message
                }
                partnerProxyListener.onPartnerProxyShowedAd(bid.partnerName, bid.adIdentifier, error)
            }

            override fun onAdapterClickedAd(
                ad: Any?,
                error: HeliumAdError?
            ) {
                // The adapter's error is dropped, and null is always forwarded.
                partnerProxyListener.onPartnerProxyClickedAd(bid.adIdentifier, null)
            }

            override fun onAdapterRewardedAd(
                ad: Any?,
                reward: String,
                error: HeliumAdError?
            ) {
                // Rewards are only forwarded for ad type 1
                if (bid.adIdentifier.adType == 1) {
                    partnerProxyListener.onPartnerProxyRewarded(bid.adIdentifier, reward, bid, null)
                }
            }

            override fun onAdapterClosedAd(
                ad: Any?,
                error: HeliumAdError?
            ) {
                // The listener is notified first. Then every cached entry with an equal
                // adIdentifier is removed, which also catches entries that getCachedAd re-keyed
                // under a newer bid. For example, ads keyed by bids A and B that share this
                // adIdentifier are both dropped.
                partnerProxyListener.onPartnerProxyClosedAd(bid.adIdentifier, null)
                for (cachedBid in cachedAds.keys) {
                    if (cachedBid.adIdentifier == bid.adIdentifier) {
                        cachedAds.remove(cachedBid)
                    }
                }
            }

            override fun onAdapterRecordedImpression(
                ad: Any?,
                error: HeliumAdError?
            ) {

                // getUpdatedBid reports the ilrd of whichever bid now holds the cached ad. After
                // the close callback has removed the entries, it falls back to this listener's
                // bid.
                partnerProxyListener.onPartnerProxyRecordedImpression(bid.adIdentifier, getUpdatedBid(bid).ilrd, error)
            }
        }
    }

    /**
     * Get the initialization status message
     */
    fun initializationStatus(): String {
        // Ints outside the five constants map to UNKNOWN, because the IntDef is not enforced at
        // runtime.
        return when (initializationStatus) {
            InitializationStatus.IDLE -> {
                "IDLE"
            }
            InitializationStatus.INITIALIZING -> {
                "INITIALIZING"
            }
            InitializationStatus.INITIALIZED -> {
                "INITIALIZED"
            }
            InitializationStatus.FAILED -> {
                "FAILED"
            }
            InitializationStatus.SKIPPED -> {
                "SKIPPED"
            }
            else -> {
                "UNKNOWN"
            }
        }
    }

    abstract fun onBackPressed(): Boolean

    /**
     *  Extract the placement name from the partner placement name.
     */
    abstract fun extractPartnerPlacementName(partnerPlacement: String): String

    /**
     * Runs after every property initializer above, so cachedAds and partnerAdapterInitListener
     * already exist, but it runs before any subclass initializer.
     */
    init {
        // Use reflection to get the partner adapter object and the methods for the SDK's adapter
        initializationStatus = InitializationStatus.IDLE
        // If a lookup throws NoSuchMethodException, the fields assigned before it keep their
        // Method and the rest stay null. The exception is not reported.
        try {
            // Methods are looked up only when HeliumAdapter declares exactly
            // HELIUM_ADAPTER_METHOD_COUNT methods. With any other count every Method field is
            // null, and every reflective call in this class becomes a no-op.
            val size = HeliumAdapter::class.java.declaredMethods.size
            if (size == HELIUM_ADAPTER_METHOD_COUNT) {
                // getDeclaredMethod matches exact parameter types, so setUp must take HashMap
                // rather than Map, and the Int parameters below must be primitive int.
                setUpMethod = HeliumAdapter::class.java.getDeclaredMethod(
                    "setUp",
                    Context::class.java,
                    HashMap::class.java,
                    PartnerAdapterInitListener::class.java
                )
                invalidateMethod = HeliumAdapter::class.java.getDeclaredMethod(
                    "invalidate",
                    Context::class.java, Any::class.java
                )
                loadMethod = HeliumAdapter::class.java.getDeclaredMethod(
                    "load", Context::class.java,
                    Int::class.javaPrimitiveType, Bid::class.java, PartnerAdLoadRequest::class.java,
                    PartnerAdapterAdListener::class.java
                )
                showMethod = HeliumAdapter::class.java.getDeclaredMethod(
                    "show",
                    Context::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Any::class.java,
                    PartnerAdapterAdListener::class.java
                )
                readyToShowMethod = HeliumAdapter::class.java.getDeclaredMethod(
                    "readyToShow",
                    Int::class.javaPrimitiveType, Any::class.java
                )
                // These four setters are looked up with a primitive boolean parameter.
                setGdprMethod = HeliumAdapter::class.java.getDeclaredMethod("setGDPR", Boolean::class.javaPrimitiveType)
                setUserConsentMethod = HeliumAdapter::class.java.getDeclaredMethod("setUserConsent", Boolean::class.javaPrimitiveType)
                setCcpaMethod = HeliumAdapter::class.java.getDeclaredMethod("setCCPA", Boolean::class.javaPrimitiveType)
                setCoppaMethod = HeliumAdapter::class.java.getDeclaredMethod("setCOPPA", Boolean::class.javaPrimitiveType)
            } else {
                setUpMethod = null
                invalidateMethod = null
                loadMethod = null
                showMethod = null
                readyToShowMethod = null
                setGdprMethod =  null
                setUserConsentMethod = null
                setCcpaMethod = null
                setCoppaMethod =  null
            }
        } catch (e: NoSuchMethodException) {
        }
        // With a null adapterClassPath, no adapter is created and no listener call is made here; a
        // later setUp then reports FAILED.
        if (adapterClassPath != null) {
            try {
                // The class name is HELIUM_PACKAGE plus the path, so "x.YAdapter" becomes
                // "com.chartboost.heliumsdk.x.YAdapter". newInstance needs an accessible
                // no-argument constructor.
                val adapterClass = Class.forName("$HELIUM_PACKAGE.$adapterClassPath")
                partnerAdapter = adapterClass.newInstance()
                partnerAdapterClass = adapterClass
            } catch (e: Exception) {
                // This callback runs while the proxy is still being constructed, so subclass
                // properties are not yet initialized when the listener receives it. partnerAdapter
                // stays null.
                partnerProxyListener.onPartnerProxySetupComplete(
                    partner,
                    HeliumAdError("Cannot find ${partner.prettyName} adapter", 8)
                )
            }
        }
    }

    companion object {
        /**
         * Package for Helium SDK
         */
        private const val HELIUM_PACKAGE = "com.chartboost.heliumsdk"

        /**
         * Expected number of declared methods on HeliumAdapter.
         */
        private const val HELIUM_ADAPTER_METHOD_COUNT = 14
    }

}
