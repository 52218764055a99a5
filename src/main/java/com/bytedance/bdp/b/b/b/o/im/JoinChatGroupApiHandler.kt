/*
 * Joins a chat group through the IM service, logging into the host app first when needed.
 * handleApi checks the host user's login state. If the user is logged out, it starts loginHostApp
 * with this handler as the listener, and the join then runs only from onLoginSuccess. The other
 * three login outcomes (unsupported, background, and failure) are each reported as a user login
 * failure. The join answers success with callbackOk, failure with reportUserJoinChatFailed, and a
 * false service return as an unsupported feature.
 */
package com.bytedance.bdp.b.b.b.o.im

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.host.HostInfoService
import com.bytedance.bdp.appbase.service.protocol.host.HostService
import com.bytedance.bdp.appbase.service.protocol.im.ImService
import com.bytedance.bdp.api.handler.ChatLoginHandler
import com.bytedance.bdp.serviceapi.hostimpl.aweme.JoinChatGroupCallback

/**
 * Acts as its own host login listener, so a join that waits on login resumes from the login
 * callbacks.
 */
class JoinChatGroupApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : ChatLoginHandler(sandboxAppApiRuntime, apiInfoEntity), HostService.HostAppLoginListener {
    override fun onLoginSuccess() {
        if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 16838).isSupported) return
        joinChatGroup2()
    }

    override fun onLoginUnSupport() {
        if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 16835).isSupported) return
        reportUserLoginFailed();
    }


    override fun onLoginWhenBackground() {
        if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 16834).isSupported) return
        reportUserLoginFailed();
    }

    public override fun handleApi(info: ApiInvokeInfo) {
        if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(info), this, changeQuickRedirect, false, 16837).isSupported) return
        val service: HostService = context.getService(HostService::class.java)
        // Login state is read from HostInfoService, while the login flow itself is started through
        // HostService.
        if (!context.getService(HostInfoService::class.java).hostAppUserInfo.isLogin) {
            service.loginHostApp(this)
        } else {
            joinChatGroup2()
        }
    }

    /**
     * Reached either directly when already logged in or from onLoginSuccess. It uses no parameters
     * from the invocation.
     */
    private fun joinChatGroup2() {
        if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 16836).isSupported) return
        val service: ImService = context.getService(ImService::class.java)
        // The callback answers the call asynchronously. The Boolean returned here only says
        // whether the service supports the join.
        val isSupport: Boolean = service.joinChatGroup(object : JoinChatGroupCallback {

            private var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null

            override fun onSucceed() {
                if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 16831).isSupported) return
                callbackOk()
            }

            override fun onFailed() {
                if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 16832).isSupported) return
                reportUserJoinChatFailed()
            }
        })

        if (!isSupport) {
            callbackFeatureNotSupport();
        }
    }

    /**
     * The failure reason is dropped, so callers see only the generic login failure.
     */
    override fun onLoginFail(failReason: String) {
        if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(failReason), this, changeQuickRedirect, false, 16833).isSupported) return
        reportUserLoginFailed();
    }

    companion object {
        @JvmField
        var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null
    }
}
