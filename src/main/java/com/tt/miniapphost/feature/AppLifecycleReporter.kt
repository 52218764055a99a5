package com.tt.miniapphost.feature

import com.bytedance.bdp.appbase.ipc.HostProcessHelper
import com.tt.miniapp.process.bdpipc.host.MainCustomIpcProvider
import com.tt.miniapp.process.bdpipc.host.MainInnerIpcProvider

/**
 * Host feature switches the runtime asks about.
 * Each call goes to the host process over the runtime's IPC providers.
 */
object AppLifecycleReporter {
    private val custom: MainCustomIpcProvider? get() = HostProcessHelper.getProvider(MainCustomIpcProvider::class.java)
    private val inner: MainInnerIpcProvider? get() = HostProcessHelper.getProvider(MainInnerIpcProvider::class.java)

    /** Whether user info may be requested: the host hands it over its IPC provider. */
    @JvmStatic
    fun isUserInfoEnabled(): Boolean = custom != null
}
