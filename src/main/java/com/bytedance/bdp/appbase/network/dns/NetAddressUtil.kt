package com.bytedance.bdp.appbase.network.dns

import java.net.InetAddress

/**
 * Reads a numeric IP address (IPv4 dotted quad or IPv6) without any name lookup.
 */
object NetAddressUtil {
    private val IPV4 = Regex("^(25[0-5]|2[0-4]\\d|1?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|1?\\d?\\d)){3}$")
    private val IPV6 = Regex("^[0-9a-fA-F:.]+$")

    /**
     * The address, or null for text that is not a numeric address.
     */
    @JvmStatic
    fun parseAddress(ip: String): InetAddress? {
        if (!IPV4.matches(ip) && !(ip.contains(':') && IPV6.matches(ip))) {
            return null
        }
        return try {
            InetAddress.getByName(ip)
        } catch (e: Exception) {
            null
        }
    }
}
