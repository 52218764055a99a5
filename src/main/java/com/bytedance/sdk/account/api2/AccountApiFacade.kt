/*
 * Presents one AccountApi object that holds no request logic of its own: every override forwards
 * its arguments, unchanged and in the same order, to a delegate obtained in init from the V3,
 * core, extra or legacy implementation's instance(). Before forwarding, most overrides hand the
 * facade itself, false, and a boxed argument array to PatchProxy.proxy with the shared
 * quickRedirect and a per-method integer. When the returned object reports isSupported, the method
 * returns without calling the delegate. Every override returns Unit, so outcomes reach the caller
 * only through the callback or listener argument it passes along.
 */
package com.bytedance.sdk.account.api2

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sdk.account.AccountExtraApi
import com.bytedance.sdk.account.AccountExtraApiImpl
import com.bytedance.sdk.account.AccountSpecialApi
import com.bytedance.sdk.account.AccountSpecialApiImpl
import com.bytedance.sdk.account.api.call.ApiCallback
import com.bytedance.sdk.account.api.call.ApiResponse
import com.bytedance.sdk.account.api.callback.AccountCallback
import com.bytedance.sdk.account.api.callback.AccountListener
import com.bytedance.sdk.account.api.callback.ExtraListener
import com.bytedance.sdk.account.api.callback.SessionListener
import com.bytedance.sdk.account.api.callback.UserListener
import com.bytedance.sdk.account.impl.AccountCoreApiImpl
import com.bytedance.sdk.account.impl.AccountV3ApiImpl
import com.bytedance.sdk.account.impl.AccountVcdApi
import com.bytedance.sdk.account.legacy.AccountLegacyApi
import com.bytedance.sdk.account.legacy.AccountLegacyApiImpl
import com.bytedance.sdk.account.network.request.callback.AuthCallback
import com.bytedance.sdk.account.network.request.callback.BindCallback
import com.bytedance.sdk.account.network.request.callback.LegacyRequestCallback
import com.bytedance.sdk.account.network.request.callback.LoginCallback
import com.bytedance.sdk.account.network.request.callback.MapHeaderCallback
import com.bytedance.sdk.account.network.request.callback.MapRequestCallback
import com.bytedance.sdk.account.network.request.callback.ModifyCallback
import com.bytedance.sdk.account.network.request.callback.ProfileCallback
import com.bytedance.sdk.account.network.request.callback.QueryCallback
import com.bytedance.sdk.account.network.request.callback.RequestCallback2
import com.bytedance.sdk.account.network.request.callback.ResultCallback2
import com.bytedance.sdk.account.network.request.callback.SendCodeCallback
import com.bytedance.sdk.account.network.request.callback.SpecialCallback

/**
 * Implements the combined AccountApi, so one instance can stand in wherever any of its parent
 * interfaces is expected; which delegate serves a call is fixed per method, not chosen at runtime.
 */
class AccountApiFacade: AccountApi {
    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
    /**
     * Delegate references are vals assigned once in init, so a facade's routing target for each
     * method stays fixed for its lifetime.
     */
    private val legacyApi: AccountLegacyApi
    private val specialApi: AccountSpecialApi
    private val vcdApi: AccountVcdApi
    private val extraApi: AccountExtraApi
    private val accountV3Api: AccountV3Api
    private val coreApi: AccountCoreApi

    /**
     * The init block runs on every construction, so each new facade fetches its delegates again
     * through the instance() calls.
     */
    init {
        accountV3Api = AccountV3ApiImpl.instance()
        coreApi = AccountCoreApiImpl.instance()
        extraApi = AccountExtraApiImpl.instance()
        legacyApi = AccountLegacyApiImpl.instance()
        specialApi = AccountSpecialApiImpl.instance()
        vcdApi = AccountVcdApi.instance()
    }

    /**
     * Unlike most overrides, this one skips the PatchProxy check and always calls the delegate; it
     * is the only method routed to legacyApi.
     */
    override fun forwardLegacyRequest(type: Int, cb: LegacyRequestCallback?) {
        legacyApi.forwardLegacyRequest(type, cb)
    }

    override fun forwardPagedRequest(w: String?, first: Int, second: Int, p: String?, third: Int, fourth: Int, callback: RequestCallback2?) {
        // The proxy receives all seven arguments in declaration order, with the Int values boxed.
        if (PatchProxy.proxy(arrayOf<Any?>(w, first, second, p, third, fourth, callback), this, quickRedirect, false, 36164).isSupported) {
            // Returning here means the facade neither calls the delegate nor invokes the callback
            // itself.
            return
        }
        accountV3Api.forwardPagedRequest(w, first, second, p, third, fourth, callback)
    }

    override fun forwardFlaggedRequest(w: String?, type: Int, flag: Boolean, count: Int, p: String?, callback: SpecialCallback?) {
        // The Boolean is put into the proxy array as a Byte, so flag=true yields (w, type, 1,
        // count, p, callback) there, while the delegate still receives the original Boolean.
        if (PatchProxy.proxy(arrayOf<Any?>(w, type, (if (flag) 1 else 0).toByte(), count, p, callback), this, quickRedirect, false, 36222).isSupported) {
            return
        }
        accountV3Api.forwardFlaggedRequest(w, type, flag, count, p, callback)
    }

    /**
     * AccountListener registration goes to the V3 delegate, whereas SessionListener registration
     * below goes to the core delegate.
     */
    override fun addAccountListener(w: String?, listener: AccountListener?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, listener), this, quickRedirect, false, 36134).isSupported) {
            return
        }
        accountV3Api.addAccountListener(w, listener)
    }

    override fun addSessionListener(w: String?, listener: SessionListener?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, listener), this, quickRedirect, false, 36094).isSupported) {
            return
        }
        coreApi.addSessionListener(w, listener)
    }

    /**
     * There is no proxy check here, so this call always reaches the V3 delegate, with first and
     * second passed through unchanged.
     */
    override fun forwardIndexedRequest(w: String?, p: String?, first: Int, second: Int, callback: RequestCallback2?) {
        accountV3Api.forwardIndexedRequest(w, p, first, second, callback)
    }

    /**
     * Same guard-then-forward shape as above; type is boxed into the proxy array.
     */
    override fun addAccountCallback(w: String?, p: String?, type: Int, callback: AccountCallback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, p, type, callback), this, quickRedirect, false, 36141).isSupported) {
            return
        }
        accountV3Api.addAccountCallback(w, p, type, callback)
    }

    override fun forwardCountedRequest(w: String?, p: String?, count: Int, callback: RequestCallback2?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, p, count, callback), this, quickRedirect, false, 36162).isSupported) {
            return
        }
        accountV3Api.forwardCountedRequest(w, p, count, callback)
    }

    /**
     * The facade passes the request map to extraApi as given, without copying it.
     */
    override fun forwardMappedCallback(w: String?, msgCode: String?, type: Int, request: Map<Any?, Any?>?, p: String?, callback: AccountCallback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, msgCode, type, request, p, callback), this, quickRedirect, false, 36151).isSupported) {
            return
        }
        extraApi.forwardMappedCallback(w, msgCode, type, request, p, callback)
    }

    /**
     * This method and forwardMappedRequestAlt take identical parameters and both go to extraApi,
     * differing only in the delegate method called and the proxy integer used.
     */
    override fun forwardMappedRequest(w: String?, msgCode: String?, type: Int, request: Map<Any?, Any?>?, p: String?, callback: MapRequestCallback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, msgCode, type, request, p, callback), this, quickRedirect, false, 36147).isSupported) {
            return
        }
        extraApi.forwardMappedRequest(w, msgCode, type, request, p, callback)
    }

    /**
     * Arguments arrive here as extra, value, args, and the V3 delegate receives them in that
     * order; forwardHeaderRequest below takes args before value, so the two layouts must not be
     * swapped.
     */
    override fun forwardFullRequest(w: String?, p: String?, key: String?, type: Int, extra: String?, value: String?, args: Map<String, String>?, result: ModifyCallback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, p, key, type, extra, value, args, result), this, quickRedirect, false, 36240).isSupported) {
            return
        }
        accountV3Api.forwardFullRequest(w, p, key, type, extra, value, args, result)
    }

    /**
     * Goes to extraApi with args ahead of value, matching this method's own signature rather than
     * forwardFullRequest's.
     */
    override fun forwardHeaderRequest(w: String?, p: String?, key: String?, type: Int, extra: String?, args: Map<Any?, Any?>?, value: String?, result: MapHeaderCallback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, p, key, type, extra, args, value, result), this, quickRedirect, false, 36138).isSupported) {
            return
        }
        extraApi.forwardHeaderRequest(w, p, key, type, extra, args, value, result)
    }

    /**
     * This and the following profile, login, auth, modify and send-code requests share the (w,
     * msgCode, p, ...) prefix and all go to the V3 delegate, each reporting through its own
     * callback type.
     */
    override fun forwardResultRequest(w: String?, msgCode: String?, p: String?, result: ResultCallback2?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, msgCode, p, result), this, quickRedirect, false, 36264).isSupported) {
            return
        }
        accountV3Api.forwardResultRequest(w, msgCode, p, result)
    }

    override fun forwardProfileRequest(w: String?, msgCode: String?, p: String?, callback: ProfileCallback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, msgCode, p, callback), this, quickRedirect, false, 36257).isSupported) {
            return
        }
        accountV3Api.forwardProfileRequest(w, msgCode, p, callback)
    }

    override fun forwardLoginRequest(w: String?, msgCode: String?, p: String?, callback: LoginCallback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, msgCode, p, callback), this, quickRedirect, false, 36115).isSupported) {
            return
        }
        accountV3Api.forwardLoginRequest(w, msgCode, p, callback)
    }

    override fun forwardAuthRequest(w: String?, msgCode: String?, p: String?, key: String?, callback: AuthCallback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, msgCode, p, key, callback), this, quickRedirect, false, 36261).isSupported) {
            return
        }
        accountV3Api.forwardAuthRequest(w, msgCode, p, key, callback)
    }

    override fun forwardModifyRequest(w: String?, msgCode: String?, p: String?, key: String?, callback: ModifyCallback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, msgCode, p, key, callback), this, quickRedirect, false, 36133).isSupported) {
            return
        }
        accountV3Api.forwardModifyRequest(w, msgCode, p, key, callback)
    }

    override fun forwardSendCodeRequest(w: String?, msgCode: String?, p: String?, key: String?, callback: SendCodeCallback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, msgCode, p, key, callback), this, quickRedirect, false, 36163).isSupported) {
            return
        }
        accountV3Api.forwardSendCodeRequest(w, msgCode, p, key, callback)
    }

    /**
     * Although shaped like the auth and modify requests above, bind requests are served by
     * extraApi rather than accountV3Api.
     */
    override fun forwardBindRequest(w: String?, msgCode: String?, p: String?, key: String?, callback: BindCallback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, msgCode, p, key, callback), this, quickRedirect, false, 36186).isSupported) {
            return
        }
        extraApi.forwardBindRequest(w, msgCode, p, key, callback)
    }

    /**
     * Here request is a Map<String, String> rather than Map<Any?, Any?>, and it is handed to the
     * V3 delegate without copying, with a UserListener receiving the outcome.
     */
    override fun forwardSignedRequest(w: String?, extra: String?, p: String?, request: Map<String, String>?, listener: UserListener?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, extra, p, request, listener), this, quickRedirect, false, 36103).isSupported) {
            return
        }
        accountV3Api.forwardSignedRequest(w, extra, p, request, listener)
    }

    /**
     * Same map and listener types as forwardSignedRequest, but without its extra and p arguments.
     */
    override fun forwardMapRequest(w: String?, msgCode: String?, request: Map<String, String>?, listener: UserListener?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, msgCode, request, listener), this, quickRedirect, false, 36150).isSupported) {
            return
        }
        accountV3Api.forwardMapRequest(w, msgCode, request, listener)
    }

    /**
     * The type argument is a String here, not an Int as in the mapped requests, and it goes
     * straight to extraApi.
     */
    override fun forwardExtraListener(w: String?, type: String?, args: Map<Any?, Any?>?, extra: String?, result: ExtraListener?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, type, args, extra, result), this, quickRedirect, false, 36185).isSupported) {
            return
        }
        extraApi.forwardExtraListener(w, type, args, extra, result)
    }

    /**
     * Only this method and addSessionListener are routed to the core delegate; the ApiCallback is
     * parameterised on ApiResponse?.
     */
    override fun forwardApiCallback(w: String?, request: Map<Any?, Any?>?, callback: ApiCallback<ApiResponse?>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, request, callback), this, quickRedirect, false, 36091).isSupported) {
            return
        }
        coreApi.forwardApiCallback(w, request, callback)
    }

    /**
     * Query requests go to extraApi, with the map and the p argument passed through unchanged.
     */
    override fun forwardQueryRequest(w: String?, request: Map<Any?, Any?>?, p: String?, callback: QueryCallback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, request, p, callback), this, quickRedirect, false, 36256).isSupported) {
            return
        }
        extraApi.forwardQueryRequest(w, request, p, callback)
    }

    /**
     * Mirrors forwardMappedRequest argument for argument; a change to one does not carry over to
     * the other, since each calls its own delegate method.
     */
    override fun forwardMappedRequestAlt(w: String?, msgCode: String?, type: Int, request: Map<Any?, Any?>?, p: String?, callback: MapRequestCallback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, msgCode, type, request, p, callback), this, quickRedirect, false, 36243).isSupported) {
            return
        }
        extraApi.forwardMappedRequestAlt(w, msgCode, type, request, p, callback)
    }
}
