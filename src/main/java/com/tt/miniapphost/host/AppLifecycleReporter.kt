package com.tt.miniapphost.host

import android.os.Bundle
import com.tt.miniapp.process.bdpipc.listener.IpcListener
import org.json.JSONObject
import com.bytedance.bdp.appbase.ipc.HostProcessHelper
import com.tt.miniapp.process.bdpipc.host.MainCustomIpcProvider
import com.tt.miniapp.process.bdpipc.host.MainInnerIpcProvider

/**
 * Host calls of the host-related services: user info, events, user relations and host cookies.
 * Each call goes to the host process over the runtime's IPC providers.
 */
object AppLifecycleReporter {
    private val custom: MainCustomIpcProvider? get() = HostProcessHelper.getProvider(MainCustomIpcProvider::class.java)
    private val inner: MainInnerIpcProvider? get() = HostProcessHelper.getProvider(MainInnerIpcProvider::class.java)

    @JvmStatic
    fun getUserInfoBundle(): Bundle? = custom?.userInfo

    @JvmStatic
    fun reportEvent(eventName: String, params: JSONObject?) {
        inner?.logEventV3(eventName, params?.toString())
    }

    /** Whether the host answers follow/unfollow requests (it does when its IPC provider is there). */
    @JvmStatic
    fun supportDealUserRelation(): Boolean = custom != null

    @JvmStatic
    fun requestDealUserRelation(params: String?, miniAppId: String?, listener: IpcListener<String>) {
        custom?.handleUserRelation(params, miniAppId, listener) ?: listener.onConnectError()
    }

    @JvmStatic
    fun getHostCookies(url: String?): String? = custom?.getDomainCookie(url)

    @JvmStatic
    fun getHostUidCookies(): String? = custom?.loginCookie
}
