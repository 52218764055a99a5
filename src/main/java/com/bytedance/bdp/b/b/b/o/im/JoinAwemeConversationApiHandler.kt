/*
 * Joins the logged-in user to an IM conversation identified by its short id. A logged-out user
 * gets the host-not-logged-in error at once. When inConversation is true, joinConversation is
 * called directly. Otherwise a cancellable confirmation modal naming the group is shown, and only
 * its confirm button starts the join. Both paths share one JoinConversationCallback, which answers
 * success with callbackOk and maps each failure type to its own report.
 */
package com.bytedance.bdp.b.b.b.o.im

import com.bytedance.bdp.appbase.account.AccountHelper
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.im.ImService
import com.bytedance.bdp.appbase.ui.contextservice.BasicUiService
import com.bytedance.bdp.api.handler.JoinChatGroupHandler
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpShowModalCallback
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpModalConfig
import com.bytedance.bdp.serviceapi.hostimpl.aweme.JoinConversationCallback
import org.json.JSONObject

class JoinAwemeConversationApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : JoinChatGroupHandler(sandboxAppApiRuntime, apiInfoEntity) {

    /**
     * Log tag used by the failure logging and the cancel logging below.
     */
    val tag = "JoinAwemeConversationApiHandler"

    override fun joinChat(paramParser: JoinChatParams, info: ApiInvokeInfo) {
        if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(paramParser, info), this, changeQuickRedirect, false, 16830).isSupported) return
        // Read once and passed unchanged to every joinConversation call, including the one made
        // later from the modal's confirm handler.
        val userInfo = AccountHelper.getUserInfo()
        if (!userInfo.isLogin) {
            callbackHostNotLoginError()
            return
        }

        val groupName = paramParser.groupName
        val inConversation = paramParser.inConversation
        val conversationId = paramParser.conversationShortId
        // Built before the branch so that the direct path and the modal path report results the
        // same way.
        val callback = object : JoinConversationCallback {
            private var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null

            override fun onSuccess() {
                if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 16828).isSupported) return
                callbackOk()
            }

            override fun onFail(result: JSONObject, type: JoinConversationCallback.Type) {
                if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(result, type), this, changeQuickRedirect, false, 16829).isSupported) return
                // Most reports receive the host result nested under "data". err_tips is read with
                // optString, so a missing key yields a default instead of throwing.
                val resultData = JSONObject().put("data", result)
                val errTips = result.optString("err_tips")
                // Only APPLY_FAIL uses errTips. INTERNAL_ERROR passes the raw result text rather
                // than the wrapped payload. Any other type hits the empty else branch and sends no
                // answer from this callback.
                when (type) {
                    JoinConversationCallback.Type.APPLY_FAIL -> {
                        reportErrorMessage(errTips, SandboxJsonObject(resultData))
                    }
                    JoinConversationCallback.Type.INTERNAL_ERROR -> {
                        callbackInternalError(result.toString())
                    }
                    JoinConversationCallback.Type.JUMP_FAIL -> {
                        reportJumpGroupFailed(SandboxJsonObject(resultData))
                    }
                    JoinConversationCallback.Type.GROUP_FULL -> {
                        reportGroupFull(SandboxJsonObject(resultData))
                    }
                    JoinConversationCallback.Type.NOT_AUTHENTICATE -> {
                        reportNotAuthenticated(SandboxJsonObject(resultData))
                    }
                    JoinConversationCallback.Type.REQUEST_FAIL -> {
                        reportJoinChatFailed(SandboxJsonObject(resultData))
                    }
                    else -> {
                    }
                }
                // Runs after whichever branch matched, so every failure result is logged,
                // including those that get no answer.
                BdpLogger.i(tag, result.toString())
            }

        }
        val imService = context.getService(ImService::class.java)
        if (inConversation) {
            val isSupport = imService.joinConversation(conversationId, callback, userInfo)
            // A false return means the service cannot perform the join, and the call is answered
            // as an unsupported feature.
            if (!isSupport) {
                callbackFeatureNotSupport()
            }
        } else {
            val basicUiService: BasicUiService = context.getService(BasicUiService::class.java)
            // The title and content show the group name taken from the parameters. A cancel button
            // is shown, and the dialog can also be dismissed.
            val modalConfig = BdpModalConfig.Builder()
                    .setTitle("加入群聊")
                    .setContent("加入 $groupName 群")
                    .showCancel(true)
                    .setCancelable(true)
                    .setCancelText("取消")
                    .setConfirmText("确认加入")
                    .build()
            basicUiService.showModal(modalConfig, object : BdpShowModalCallback {
                private var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null

                override fun onConfirmClick() {
                    if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 16827).isSupported) return
                    // Same join and unsupported-feature handling as the direct branch, reached
                    // only after the user confirms.
                    val isSupport = imService.joinConversation(conversationId, callback, userInfo)
                    if (!isSupport) {
                        callbackFeatureNotSupport()
                    }
                }

                // Cancelling (the button or the back key) answers the call as cancelled.
                override fun onCancelClick() {
                    if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 16826).isSupported) return
                    BdpLogger.d(tag, "click cancel")
                    callbackFailCancel()
                }
            })
        }
    }

    /**
     * Patch hook checked at the top of every method here. When the proxy reports a call as
     * supported, that method returns without running its own body.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null
    }
}
