package com.tt.miniapphost.cookie

import com.bytedance.bdp.appbase.ipc.HostProcessHelper
import com.tt.miniapp.process.bdpipc.host.MainCustomIpcProvider
import com.tt.miniapp.process.bdpipc.host.MainInnerIpcProvider

/**
 * Stores Set-Cookie headers of host-domain responses in the host's cookie store.
 * Each call goes to the host process over the runtime's IPC providers.
 */
object AppLifecycleReporter {
    private val custom: MainCustomIpcProvider? get() = HostProcessHelper.getProvider(MainCustomIpcProvider::class.java)
    private val inner: MainInnerIpcProvider? get() = HostProcessHelper.getProvider(MainInnerIpcProvider::class.java)

    @JvmStatic
    fun saveCookies(url: String?, setCookies: List<String>?) {
        if (url != null && !setCookies.isNullOrEmpty()) custom?.updateDomainCookie(url, setCookies)
    }

    @JvmStatic
    fun updateCookies(url: String?, setCookies: List<String>?) = saveCookies(url, setCookies)

    /** The host's login cookies, read over IPC; null without a host provider. */
    @JvmStatic
    fun getLoginCookies(): String? = custom?.loginCookie

    /** The host's cookies for one domain, read over IPC. */
    @JvmStatic
    fun getDomainCookies(host: String): String? = custom?.getDomainCookie(host)
}
