/*
 * Feeds WeChat callbacks into the account library's WeChat login flow. handleIntent creates an
 * IWXAPI with the registered Authenticator's token as app id and passes it the intent. It uses the
 * context and event handler stored by attach, or this activity when they are unset. handleResponse
 * forwards SendAuth responses to WeChatAuthManager and reports whether it took them.
 */
package com.quatetix.aurora_account.entry

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.bytedance.sdk.account.authorize.callback.Authenticator
import com.bytedance.sdk.account.api.ServiceRegistry
import com.bytedance.sdk.account.wechat.WXEntryActivity
import com.bytedance.sdk.account.wechat.WeChatAuthManager
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WxEntryHandler : WXEntryActivity() {

    private var eventHandler: IWXAPIEventHandler? = null
    private var context: Context? = null

    /**
     * Does nothing when no authenticator is registered or its token is empty. An attached
     * context is preferred over this.
     */
    fun handleIntent(intent: Intent) {
        var iwxapi: IWXAPI? = null
        val authenticator = ServiceRegistry.getService(Authenticator::class.java)
        if (authenticator != null && !TextUtils.isEmpty(authenticator.token)) {
            iwxapi = WXAPIFactory.createWXAPI(
                if (context != null) context else this,
                authenticator.token
            )
        }
        if (iwxapi != null) {
            // Without an attached handler, this activity itself receives the parsed request and
            // response callbacks.
            iwxapi.handleIntent(intent, if (eventHandler != null) eventHandler else this)
        }
    }

    fun handleResponse(resp: BaseResp): Boolean {
        // Only auth responses are consumed, and any other BaseResp type returns false so the
        // caller can handle it.
        if (resp is SendAuth.Resp) {
            WeChatAuthManager.handleResponse(resp)
            return true
        }
        return false
    }

    /**
     * Must run before handleIntent for these values to be used, and each call replaces both.
     */
    fun attach(context: Context, eventHandler: IWXAPIEventHandler) {
        this.eventHandler = eventHandler
        this.context = context
    }
}
