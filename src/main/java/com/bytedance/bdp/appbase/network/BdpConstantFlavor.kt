/*
 * Holds a URL prefix ending in a host query key, so a host name is appended directly after it.
 */
package com.bytedance.bdp.appbase.network

object BdpConstantFlavor {

    const val DNS_DOMAIN_SERVER_BASE = "https://dig.bdurl.net/q?host="
}
