package com.tt.miniapphost.util

import android.os.Bundle
import com.bytedance.bdp.appbase.ipc.HostProcessHelper
import com.tt.miniapp.process.bdpipc.host.MainCustomIpcProvider
import com.tt.miniapp.process.bdpipc.host.MainInnerIpcProvider

/**
 * Host calls for the user info and the host's domain cookies.
 * Each call goes to the host process over the runtime's IPC providers.
 */
object AppLifecycleReporter {
    private val custom: MainCustomIpcProvider? get() = HostProcessHelper.getProvider(MainCustomIpcProvider::class.java)
    private val inner: MainInnerIpcProvider? get() = HostProcessHelper.getProvider(MainInnerIpcProvider::class.java)

    @JvmStatic
    fun getUserInfoBundle(): Bundle? = custom?.userInfo

    @JvmStatic
    fun updateHostCookies(url: String?, setCookies: List<String>?) {
        if (url != null && !setCookies.isNullOrEmpty()) custom?.updateDomainCookie(url, setCookies)
    }
}
