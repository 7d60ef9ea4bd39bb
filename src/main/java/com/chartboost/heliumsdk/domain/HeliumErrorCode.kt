/*
 * Error categories for metrics; LogController sends the constant's name as helium_error_code, not
 * its message.
 */
package com.chartboost.heliumsdk.domain

enum class HeliumErrorCode(val message: String) {
    INTERNAL("An internal error occurred."),
    PARTNER_ERROR("The partner returned an error."),
    PARTNER_SDK_NOT_LINKED("The partner adapter is not linked."),
    PARTNER_SDK_NOT_INITIALIZED("The partner SDK failed to initialize."),
    PARTNER_SDK_INIT_SKIPPED("The partner SDK initialization was skipped."),
    PARTNER_SDK_TIMEOUT("The partner SDK timed out.")
}
