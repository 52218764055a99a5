/*
 * Fetches the current user's info and unique id from the host process through an IPC provider
 * call. A failed response is logged, but its result is still returned.
 */
package com.bytedance.bdp.appbase.account

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.ipc.HostProcessHelper
import com.bytedance.bdp.serviceapi.hostimpl.account.model.BdpUserInfo

object AccountHelper {

    /**
     * 获取用户信息
     */
    fun getUserInfo(): BdpUserInfo {
        val provider = HostProcessHelper.getProvider(AccountInfoIpcProviderCall::class.java)
        val response = provider.userInfo.execute()
        if (!response.isSuccess) {
            BdpLogger.e(TAG, response)
        }
        // The bundle is converted even when the call failed, because the failure is only logged
        // above.
        return UserInfoFlavor.fromBundle(response.result)
    }

    /**
     * 获取用户唯一id
     */
    fun getUserUniqueId(): String {
        val provider = HostProcessHelper.getProvider(AccountInfoIpcProviderCall::class.java)
        val response = provider.userUniqueId.execute()
        if (!response.isSuccess) {
            BdpLogger.e(TAG, response)
        }
        return response.result
    }

    private const val TAG = "AccountHelper"
}
