/*
 * Sends the request's URL to RouteService.redirectTo together with a RouteCallback, and the
 * request is answered from that callback rather than from handleNavigate. Success gives
 * callbackOk; failure is split on RouteError.errorType into onTopViewNull or onNonTabPage.
 */
package com.bytedance.bdp.api.route

import com.bytedance.bdp.api.handler.NavigateApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.route.RouteService
import com.bytedance.bdp.appbase.service.protocol.route.entity.RouteCallback
import com.bytedance.bdp.appbase.service.protocol.route.entity.RouteError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RedirectToApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    NavigateApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    /**
     * Override receiving the parsed NavigateUrlParam; only its url is used, while apiInvokeInfo is
     * passed only to the PatchProxy.proxy check.
     */
    public override fun handleNavigate(paramParser: NavigateApiHandler.NavigateUrlParam, apiInvokeInfo: ApiInvokeInfo) {
        if (PatchProxy.proxy(
                arrayOf<Any>(paramParser, apiInvokeInfo),
                this,
                changeQuickRedirect,
                false,
                17065
            ).isSupported
        ) {
            return
        }
        val routeService = this.context.getService(RouteService::class.java)
        routeService.redirectTo(
            paramParser.url,
            object : RouteCallback {
                // Each anonymous callback carries its own nullable field; PatchProxy.proxy inside
                // the two methods below gets this one.
                var changeQuickRedirect: ChangeQuickRedirect? = null

                override fun onSucceed() {
                    if (PatchProxy.proxy(
                            arrayOfNulls<Any>(0),
                            this,
                            changeQuickRedirect,
                            false,
                            17063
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
                            17064
                        ).isSupported
                    ) {
                        return
                    }
                    // errorType 1002 maps to onTopViewNull and everything else, for example 1000
                    // or 1005, to onNonTabPage; NavigateToApi sends 1002 to its non-tab failure
                    // instead, so the two mappings are not interchangeable.
                    if (error.errorType != 1002) {
                        onNonTabPage()
                    } else {
                        onTopViewNull()
                    }
                }
            }
        )
    }

    companion object {
        /**
         * Null by default; read by the PatchProxy.proxy guard in handleNavigate.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
