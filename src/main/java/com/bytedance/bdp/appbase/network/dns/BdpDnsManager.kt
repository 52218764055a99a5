/*
 * Resolves hostnames for OkHttp in three steps: a cache of HTTP DNS records, then the system
 * resolver, then a blocking HTTP DNS query. The cache is shared process-wide and filled in two
 * places: preResolve, which queries uncached hosts in batches on an IO pool thread, and the
 * synchronous fallback inside lookup. Only records holding at least one parsed address are stored.
 * The shown code never removes entries, so once a host is cached, lookup always returns the cached
 * addresses.
 */
package com.bytedance.bdp.appbase.network.dns

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.log.BdpLogger
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Dns

internal object BdpDnsManager : Dns {

    private const val TAG = "BdpHttpDns"

    /**
     * Keyed by the hostname the caller passed, or by the record's own host field for preResolve
     * results; written from the IO pool and read from lookup callers.
     */
    private val mHttpDnsCache = ConcurrentHashMap<String, HttpDnsRecord>()

    fun preResolve(domains: List<String>) {
        BdpPool.execute(BdpTask.TaskType.IO) {
            if (domains.isEmpty()) {
                return@execute
            }
            BdpLogger.i(TAG, "preResolve", domains)
            // A host is fetched only if it has no record or an expired one; since isExpired always
            // returns false, a cached host is never fetched again.
            val validList = domains.filter { host ->
                val record = mHttpDnsCache[host]
                record == null || record.isExpired()
            }
            val bodyList = HttpDnsRequester.request(validList)
            bodyList.forEach {
                BdpLogger.i(TAG, "preResolve result", it)
                // Records with no parseable address are left out of the cache, so lookup keeps
                // falling through to the other resolvers for that host.
                if (it.addrList.isNotEmpty()) {
                    mHttpDnsCache[it.host] = it
                }
            }
        }
    }

    /**
     * Runs on the caller's thread. It returns the record even when addrList is empty, but caches
     * it only when addresses exist.
     */
    private fun requestSyncHttpDns(hostname: String): HttpDnsRecord? {
        val record = HttpDnsRequester.request(hostname)
        if (record != null && record.addrList.isNotEmpty()) {
            mHttpDnsCache[hostname] = record
        }
        BdpLogger.i(TAG, "requestSyncHttpDns", hostname, record)
        return record
    }


    /**
     * Example: on a cache miss where the system resolver returns [a], the result is [a]. If the
     * system resolver returns nothing or throws, HTTP DNS is asked; if that also yields no
     * address, UnknownHostException is thrown.
     */
    override fun lookup(hostname: String): List<InetAddress> {
        BdpLogger.d(TAG, "lookup", hostname)
        try {
            val record = mHttpDnsCache[hostname]
            if (record != null && record.addrList.isNotEmpty()) {
                return record.addrList
            }
            // Any exception thrown here is swallowed by the catch below, so a system failure falls
            // through to the HTTP DNS query.
            Dns.SYSTEM.lookup(hostname).let {
                if (it.isNotEmpty()) {
                    return if (record != null && record.addrList.isNotEmpty()) {
                        record.addrList
                    } else {
                        it
                    }
                }
            }
        } catch (ignore: Exception) {
        }
        val syncHttpDnsRecord = requestSyncHttpDns(hostname)
        if (syncHttpDnsRecord != null && syncHttpDnsRecord.addrList.isNotEmpty()) {
            return syncHttpDnsRecord.addrList
        }
        throw UnknownHostException("resolve dns failed by http dns, domain=$hostname")
    }
}
