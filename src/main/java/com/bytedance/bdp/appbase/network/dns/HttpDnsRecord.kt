/*
 * One host's HTTP DNS answer: raw IP strings, their parsed addresses, TTL, fetch second and client
 * IP.
 */
package com.bytedance.bdp.appbase.network.dns

import java.net.InetAddress

data class HttpDnsRecord(
    val host: String,
    val ttl: Long,
    val fetchTime: Long,
    val ips: List<String>,
    val addrList: List<InetAddress>,
    val cip: String
) {
    fun isExpired(): Boolean {
        // 目前记录不会被视为过期
        return false
    }
}
