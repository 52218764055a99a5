package com.tt.miniapphost.report

import com.bytedance.bdp.appbase.ipc.HostProcessHelper
import com.tt.miniapp.process.bdpipc.host.MainCustomIpcProvider
import com.tt.miniapp.process.bdpipc.host.MainInnerIpcProvider

/**
 * Host calls of favorites, prefetch cookies and the end of an app context.
 * Each call goes to the host process over the runtime's IPC providers.
 */
object AppLifecycleReporter {
    private val custom: MainCustomIpcProvider? get() = HostProcessHelper.getProvider(MainCustomIpcProvider::class.java)
    private val inner: MainInnerIpcProvider? get() = HostProcessHelper.getProvider(MainInnerIpcProvider::class.java)

    @JvmStatic
    fun syncCookies(url: String?, setCookies: List<String>?) {
        if (url != null && !setCookies.isNullOrEmpty()) custom?.updateDomainCookie(url, setCookies)
    }

    @JvmStatic
    fun reportFavoriteAdded(appId: String?) {
        inner?.addToFavoriteSet(appId)
    }

    @JvmStatic
    fun reportFavoriteRemoved(appId: String?) {
        inner?.removeFromFavoriteSet(appId)
    }

    @JvmStatic
    fun onAppContextRemoved(appId: String?, launchId: String?) {
        custom?.handleAppContextDestroy(appId, launchId)
    }
}
