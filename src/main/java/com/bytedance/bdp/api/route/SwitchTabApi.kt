/*
 * Passes the request's URL to RouteService.switchTab with a RouteCallback; the response comes
 * later from that callback. Success answers with callbackOk, and failure picks callbackNotTab or
 * callbackTopViewNull by RouteError.errorType. The entry method and both callback methods return
 * without doing anything when PatchProxy.proxy reports isSupported.
 */
package com.bytedance.bdp.api.route

import com.bytedance.bdp.api.handler.TabPageApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.route.RouteService
import com.bytedance.bdp.appbase.service.protocol.route.entity.RouteCallback
import com.bytedance.bdp.appbase.service.protocol.route.entity.RouteError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SwitchTabApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    TabPageApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    /**
     * Override receiving the parsed UrlParam of TabPageApiHandler, a different type from the
     * UrlApiHandler.UrlParam used by ReLaunchApi.
     */
    public override fun handleParsed(paramParser: TabPageApiHandler.UrlParam, apiInvokeInfo: ApiInvokeInfo) {
        if (PatchProxy.proxy(
                arrayOf<Any>(paramParser, apiInvokeInfo),
                this,
                changeQuickRedirect,
                false,
                17068
            ).isSupported
        ) {
            return
        }
        val routeService = this.context.getService(RouteService::class.java)
        routeService.switchTab(
            paramParser.url,
            object : RouteCallback {
                // Field of the anonymous callback, null at start; it, not the companion's field,
                // is what onSucceed and onFailed hand to PatchProxy.proxy.
                var changeQuickRedirect: ChangeQuickRedirect? = null

                override fun onSucceed() {
                    if (PatchProxy.proxy(
                            arrayOfNulls<Any>(0),
                            this,
                            changeQuickRedirect,
                            false,
                            17066
                        ).isSupported
                    ) {
                        return
                    }
                    callbackOk()
                }

                override fun onFailed(error: RouteError) {
                    if (PatchProxy.proxy(
                            arrayOf<Any>(error),
                            this,
                            changeQuickRedirect,
                            false,
                            17067
                        ).isSupported
                    ) {
                        return
                    }
                    // The test differs from RedirectToApi's: only errorType 1004 yields
                    // callbackNotTab, and every other value, 1002 included, yields
                    // callbackTopViewNull.
                    if (error.errorType != 1004) {
                        callbackTopViewNull()
                    } else {
                        callbackNotTab()
                    }
                }
            }
        )
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
