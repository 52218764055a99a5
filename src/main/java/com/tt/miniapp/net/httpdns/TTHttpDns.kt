package com.tt.miniapp.net.httpdns

import com.bytedance.bdp.appbase.network.dns.BdpDnsManager
import java.net.InetAddress
import okhttp3.Dns

/**
 * The mini program's DNS for OkHttp: HTTP DNS records first, the system's resolver otherwise (BdpDnsManager).
 */
object TTHttpDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> = BdpDnsManager.lookup(hostname)
}
