package com.tt.miniapphost.ipc

import com.tt.miniapp.process.bdpipc.listener.IpcListener
import com.bytedance.bdp.appbase.ipc.HostProcessHelper
import com.tt.miniapp.process.bdpipc.host.MainCustomIpcProvider
import com.tt.miniapp.process.bdpipc.host.MainInnerIpcProvider

/**
 * Host calls for the device's phone number and its verify token.
 * Each call goes to the host process over the runtime's IPC providers.
 */
object AppLifecycleReporter {
    private val custom: MainCustomIpcProvider? get() = HostProcessHelper.getProvider(MainCustomIpcProvider::class.java)
    private val inner: MainInnerIpcProvider? get() = HostProcessHelper.getProvider(MainInnerIpcProvider::class.java)

    @JvmStatic
    fun requestLocalPhoneNumber(listener: IpcListener<String>) {
        custom?.getLocalPhoneNumber(listener) ?: listener.onConnectError()
    }

    @JvmStatic
    fun requestLocalPhoneNumberToken(listener: IpcListener<String>) {
        custom?.getLocalPhoneNumberToken(listener) ?: listener.onConnectError()
    }
}
