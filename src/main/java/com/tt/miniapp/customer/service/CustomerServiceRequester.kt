/*
 * Subclasses ImUrlRequester so that its uid comes from the UserInfoManager service in the app
 * context. A hotfix patch proxy can replace that lookup.
 */
package com.tt.miniapp.customer.service

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.netapi.base.ReqParamError
import com.bytedance.bdp.network.request.ImUrlRequester
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.manager.UserInfoManager

/**
 * Uses the host client's user id as the uid parameter of requests.
 */
class CustomerServiceRequester(appContext: BdpAppContext) : ImUrlRequester(appContext) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun getUidParam(): String {
        val patchMethodReturn = com.bytedance.hotfix.PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 72107)
        // If the patch proxy reports the call as handled, its result is returned and the
        // UserInfoManager lookup is skipped.
        if (patchMethodReturn.isSupported) {
            return patchMethodReturn.result as String
        }
        // A null userId throws ReqParamError, so this method never returns null.
        return appContext.getService(UserInfoManager::class.java).hostClientUserInfo
                .userId ?: throw ReqParamError("uid is null")
    }
}
