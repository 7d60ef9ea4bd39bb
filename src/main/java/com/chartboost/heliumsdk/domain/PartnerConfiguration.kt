package com.chartboost.heliumsdk.domain

/**
 * The credentials a partner is set up with, from the settings.
 */
class PartnerConfiguration(val credentials: Map<String, String>)
