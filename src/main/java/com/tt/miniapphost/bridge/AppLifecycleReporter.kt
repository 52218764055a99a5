package com.tt.miniapphost.bridge

import com.tt.miniapp.business.permission.MultiplePermissionEntity
import com.bytedance.bdp.appbase.ipc.HostProcessHelper
import com.tt.miniapp.process.bdpipc.host.MainCustomIpcProvider
import com.tt.miniapp.process.bdpipc.host.MainInnerIpcProvider

/**
 * Host call for the host's multiple-permission (poly permission) config.
 * Each call goes to the host process over the runtime's IPC providers.
 */
object AppLifecycleReporter {
    private val custom: MainCustomIpcProvider? get() = HostProcessHelper.getProvider(MainCustomIpcProvider::class.java)
    private val inner: MainInnerIpcProvider? get() = HostProcessHelper.getProvider(MainInnerIpcProvider::class.java)

    @JvmStatic
    fun getMultiplePermissionConfig(): MultiplePermissionEntity? = custom?.polyPermissionConfig
}
