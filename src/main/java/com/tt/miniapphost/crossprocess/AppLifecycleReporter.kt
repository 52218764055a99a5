package com.tt.miniapphost.crossprocess

import com.bytedance.bdp.appbase.ipc.HostProcessHelper
import com.tt.miniapp.process.bdpipc.host.MainCustomIpcProvider
import com.tt.miniapp.process.bdpipc.host.MainInnerIpcProvider

/**
 * Warms the host data the launch reads across processes (common params, user info, login cookie), so later reads hit the IPC cache.
 * Each call goes to the host process over the runtime's IPC providers.
 */
object AppLifecycleReporter {
    private val custom: MainCustomIpcProvider? get() = HostProcessHelper.getProvider(MainCustomIpcProvider::class.java)
    private val inner: MainInnerIpcProvider? get() = HostProcessHelper.getProvider(MainInnerIpcProvider::class.java)

    @JvmStatic
    fun cacheBaseCrossProcessData() {
        custom?.netCommonParams
    }

    @JvmStatic
    fun cacheHostCrossProcessData() {
        custom?.userInfo
    }

    @JvmStatic
    fun cacheExtraCrossProcessData() {
        custom?.loginCookie
    }
}
