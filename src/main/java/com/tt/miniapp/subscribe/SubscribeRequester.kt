/*
 * Supplies two parameters for the subscribe request built by the base class: the app id as a
 * number and the host user's session id. Each method first asks PatchProxy with its own id and
 * returns that result when isSupported is true. Otherwise it computes the value itself and reports
 * unusable input by throwing ReqParamError.
 */
package com.tt.miniapp.subscribe

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.netapi.base.ReqParamError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.manager.UserInfoManager

class SubscribeRequester(appContext: BdpAppContext) : com.bytedance.bdp.network.request.SubscribeRequester(appContext) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    @Throws(ReqParamError::class)
    override fun getAidNumParam(): Long {
        val proxy = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 77035)
        if (proxy.isSupported) {
            return proxy.result as Long
        }
        return try {
            getAidParam().toLong()
        } catch (e: NumberFormatException) {
            throw ReqParamError("aid (${getAidParam()}) is not a valid number")
        }
    }

    override fun getHostSessionParam(): String {
        val proxy = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 77034)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        // A null session id and an empty one both throw, so this method never returns an empty
        // string.
        return appContext.getService(UserInfoManager::class.java).hostClientUserInfo.sessionId?.takeIf { it.isNotEmpty() }
                ?: throw ReqParamError("host session is empty")
    }
}
