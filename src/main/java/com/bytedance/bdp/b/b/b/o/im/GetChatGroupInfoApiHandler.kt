/*
 * Fetches chat group information for a conversation short id through the IM service, passing the
 * current user info. The call is answered asynchronously from the callback. On success, only the
 * result's own "data" member is wrapped under a new "data" key. On failure, the whole failure
 * object is wrapped under "data" and sent through failGroupChatRequest.
 */
package com.bytedance.bdp.b.b.b.o.im

import com.bytedance.bdp.appbase.account.AccountHelper
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.im.ImService
import com.bytedance.bdp.api.handler.BaseGroupChatApiHandler
import com.bytedance.bdp.serviceapi.hostimpl.aweme.GroupInfoCallback
import org.json.JSONObject

class GetChatGroupInfoApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : BaseGroupChatApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleGroupChat(paramParser: GroupChatParams, info: ApiInvokeInfo) {
        if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(paramParser, info), this, changeQuickRedirect, false, 16825).isSupported) return
        val imService: ImService = context.getService(ImService::class.java)
        val isSupport = imService.getChatGroupInfo(paramParser.conversationShortId, object : GroupInfoCallback {

            private var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null

            override fun onFail(result: JSONObject?) {
                if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(result), this, changeQuickRedirect, false, 16823).isSupported) return
                // With org.json, putting a null value removes the key, so a null failure result
                // produces an empty object rather than a "data": null entry.
                failGroupChatRequest(SandboxJsonObject(JSONObject()
                        .put("data", result)))
            }

            override fun onSuccess(result: JSONObject?) {
                if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(result), this, changeQuickRedirect, false, 16824).isSupported) return
                // A null result short-circuits the safe call to null, so the success payload then
                // has no "data" key at all.
                callbackOk(SandboxJsonObject(JSONObject()
                        .put("data", result?.get("data"))))
            }
        }, AccountHelper.getUserInfo())

        // isSupport is the service's synchronous answer. When it is false, the call is failed here
        // through failOnlyAvailableInDouyin, independently of the callback path.
        if (!isSupport) {
            failOnlyAvailableInDouyin();
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null
    }
}
