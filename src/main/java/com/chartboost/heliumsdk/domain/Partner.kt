/*
 * One partner's state: name and credentials are fixed, versions and bidder mutables are set later,
 * and bidderConstants is filled in place.
 */
package com.chartboost.heliumsdk.domain

/**
 * A partner driven through a partner proxy, with the credentials its adapter is set up with.
 */
class Partner(val prettyName: String, val credentials: HashMap<String, String>) {
    var version: String? = null
    var adapter_version: String? = null
    var bidderMutables: Map<String, String>? = null
    val bidderConstants: MutableMap<String, String> = HashMap()
}
