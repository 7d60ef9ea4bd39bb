package com.chartboost.heliumsdk.events

/**
 * An event posted to the partner controller's event bus.
 */
sealed interface HeliumEvent
