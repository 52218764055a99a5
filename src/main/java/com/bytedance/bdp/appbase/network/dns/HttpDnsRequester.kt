/*
 * Queries an HTTP DNS endpoint with GET requests and turns the JSON answers into HttpDnsRecord
 * values. Both the single-host and the batched request call requestDnsBody, a blocking call
 * through the network service obtained from BdpManager. They then call parseDnsRecords, which
 * walks the "dns" array and passes each object to parseDnsRecord. The top-level "cip" is the
 * fallback client IP for records that lack their own. Parse errors are logged and become an empty
 * list or null instead of propagating.
 */
package com.bytedance.bdp.appbase.network.dns

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.network.BdpHostRequest
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkService
import java.net.InetAddress
import org.json.JSONObject

object HttpDnsRequester {

    private const val TAG = "HttpDnsHelper"

    private const val DOMAIN_SERVER_BASE = "https://httpdns.example/q?host="
    /**
     * Hosts per batched query: 14 domains split into chunks of 6, 6 and 2, which makes three
     * requests.
     */
    private const val MAX_PARSE_DOMAIN_NUM = 6

    /**
     * The records in the response body's "dns" array are parsed and the first one is returned.
     * A body without any valid record yields null.
     */
    fun request(domain: String): HttpDnsRecord? {
        // The domain is appended to the query string as given, with no encoding.
        val host = "$DOMAIN_SERVER_BASE$domain"
        val body = requestDnsBody(host)
        return parseDnsRecords(body).firstOrNull()
    }

    private fun parseDnsRecords(resJson: JSONObject?): List<HttpDnsRecord> {
        if (resJson == null) {
            return emptyList()
        }
        try {
            // This response-level client IP is handed to every record as the fallback for its own
            // cip.
            val cip = resJson.optString("cip") ?: ""
            val dnsArray = resJson.optJSONArray("dns")
            if (dnsArray == null || dnsArray.length() == 0) {
                return emptyList()
            }
            val recordList = mutableListOf<HttpDnsRecord>()
            for (i in 0 until dnsArray.length()) {
                val item = dnsArray.optJSONObject(i)
                // Array entries that are not JSON objects are skipped, so one bad entry does not
                // drop the rest.
                if (item == null) {
                    continue
                }
                val record = parseDnsRecord(item, cip)
                if (record != null) {
                    recordList.add(record)
                }
            }
            return recordList
        } catch (e: Exception) {
            BdpLogger.e(TAG, "parseDnsRecords", e)
        }
        return emptyList()
    }

    fun request(domains: List<String>): List<HttpDnsRecord> {
        if (domains.isEmpty()) {
            return emptyList()
        }
        val bodyList = mutableListOf<HttpDnsRecord>()
        for (hostList in domains.chunked(MAX_PARSE_DOMAIN_NUM)) {
            // Hosts in a chunk are comma-joined into one query, and all the records from every
            // chunk are collected into one flat list.
            val quryHost = hostList.joinToString(",")
            val url = "$DOMAIN_SERVER_BASE$quryHost"
            val body = requestDnsBody(url)
            bodyList.addAll(parseDnsRecords(body))
        }
        return bodyList
    }

    private fun requestDnsBody(url: String): JSONObject? {
        val request = BdpHostRequest(
            url, "GET", false, false,
            BdpNetHeaders.empty, null,
            60 * 1000, 60 * 1000, 60 * 1000
        )
        val response = BdpManager
            .getInst()
            .getService(BdpNetworkService::class.java)
            .newCall(request)
            .execute()
        // A failed status or a missing body gives null, which parseDnsRecords turns into an empty
        // list.
        if (response.isSuccessful && response.body != null) {
            return response.body.jsonBody()
        } else {
            BdpLogger.e(TAG, "requestSyncNetDns $url failed")
        }
        return null
    }

    private fun parseDnsRecord(httpDnsRecord: JSONObject?, cip: String): HttpDnsRecord? {
        if (httpDnsRecord == null) {
            return null
        }
        try {
            // Entries without a host are dropped, because a record's host is its cache key.
            val host = httpDnsRecord.optString("host")
            if (host.isNullOrEmpty()) {
                return null
            }
            // A missing ttl becomes 0.
            val ttl = httpDnsRecord.optLong("ttl", 0)
            // Stored in whole epoch seconds, e.g. 12_345_678 ms becomes 12_345.
            val fetchTime = System.currentTimeMillis() / 1000
            // The entry's own cip overrides the response-level one; an empty value falls back to
            // it.
            val resultCip = httpDnsRecord.optString("cip").ifEmpty { cip }
            val ips = httpDnsRecord.optJSONArray("ips")
            val ipList = mutableListOf<String>()
            val addrList = mutableListOf<InetAddress>()
            if (ips != null) {
                for (i in 0 until ips.length()) {
                    val ip = ips.optString(i)
                    // Every non-empty string goes into ips, but only strings that
                    // NetAddressUtil.parseAddress turns into an address reach addrList, so the two
                    // lists can differ in length. A record with no parseable IP is still returned,
                    // with an empty addrList.
                    if (ip.isNotEmpty()) {
                        ipList.add(ip)
                        NetAddressUtil.parseAddress(ip)?.let {
                            addrList.add(it)
                        }
                    }
                }
            }
            return HttpDnsRecord(host, ttl, fetchTime, ipList, addrList, resultCip)
        } catch (e: Exception) {
            BdpLogger.e(TAG, "parse Dns error", e)
        }
        return null
    }
}
