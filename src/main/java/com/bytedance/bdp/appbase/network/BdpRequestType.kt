/*
 * Maps a request-type string to an enum case: "ttnet" or "host" in any letter case gives HOST, and
 * every other string gives OK.
 */
package com.bytedance.bdp.appbase.network

enum class BdpRequestType(
    val value: String,
) {

    OK("okhttp"),

    HOST("host");

    companion object {
        @JvmStatic
        fun from(requestType: String): BdpRequestType {
            return if (requestType.equals("ttnet", true)) {
                HOST
            } else if (requestType.equals(HOST.value, true)) {
                HOST
            } else {
                OK
            }
        }
    }
}
