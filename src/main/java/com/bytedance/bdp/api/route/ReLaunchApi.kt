/*
 * Passes the request's URL to RouteService.reLaunch with a RouteCallback and answers from that
 * callback: callbackOk on success, onTopViewNull on any failure. handleUrl sends nothing itself.
 * Like the other entry points, handleUrl and both callback methods return early when
 * PatchProxy.proxy reports isSupported.
 */
package com.bytedance.bdp.api.route

import com.bytedance.bdp.api.handler.UrlApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.route.RouteService
import com.bytedance.bdp.appbase.service.protocol.route.entity.RouteCallback
import com.bytedance.bdp.appbase.service.protocol.route.entity.RouteError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ReLaunchApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    UrlApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    /**
     * Override receiving the parsed UrlParam; its url is the only field used.
     */
    public override fun handleUrl(paramParser: UrlApiHandler.UrlParam, apiInvokeInfo: ApiInvokeInfo) {
        if (PatchProxy.proxy(
                arrayOf<Any>(paramParser, apiInvokeInfo),
                this,
                changeQuickRedirect,
                false,
                17062
            ).isSupported
        ) {
            return
        }
        val routeService = this.context.getService(RouteService::class.java)
        routeService.reLaunch(
            paramParser.url,
            object : RouteCallback {
                // Instance field of the anonymous callback; its methods read this one, initially
                // null, instead of the companion's.
                var changeQuickRedirect: ChangeQuickRedirect? = null

                override fun onSucceed() {
                    if (PatchProxy.proxy(
                            arrayOfNulls<Any>(0),
                            this,
                            changeQuickRedirect,
                            false,
                            17060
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
                            17061
                        ).isSupported
                    ) {
                        return
                    }
                    // No errorType check here: a RouteError of 1002, 1004 or any other type
                    // produces the same onTopViewNull response, so the error's details are not
                    // passed on.
                    onTopViewNull()
                }
            }
        )
    }

    companion object {
        /**
         * Consulted by the guard at the start of handleUrl.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
