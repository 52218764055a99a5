/*
 * Handles a navigate-back request by handing the requested delta and a RouteCallback to
 * RouteService.navigateBack. process returns right after that call; the response is sent from the
 * callback, with callbackOk on success and one of two failure helpers chosen by
 * RouteError.errorType. Each entry point, including the two callback methods, first consults
 * PatchProxy.proxy and returns early when it reports isSupported.
 */
package com.bytedance.bdp.api.route

import com.bytedance.bdp.api.handler.NavigateBackApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.route.RouteService
import com.bytedance.bdp.appbase.service.protocol.route.entity.RouteCallback
import com.bytedance.bdp.appbase.service.protocol.route.entity.RouteError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class NavigateBackApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    NavigateBackApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    /**
     * Override receiving the parsed NavigateBackParams; only its delta is read here.
     */
    public override fun process(paramParser: NavigateBackApiHandler.NavigateBackParams, apiInvokeInfo: ApiInvokeInfo) {
        if (PatchProxy.proxy(
                arrayOf<Any>(paramParser, apiInvokeInfo),
                this,
                changeQuickRedirect,
                false,
                17056
            ).isSupported
        ) {
            return
        }
        val routeService = this.context.getService(RouteService::class.java)
        routeService.navigateBack(
            paramParser.delta,
            object : RouteCallback {
                // The callback's own instance field, shadowing the companion's inside onSucceed
                // and onFailed; it starts null.
                var changeQuickRedirect: ChangeQuickRedirect? = null

                override fun onSucceed() {
                    if (PatchProxy.proxy(
                            arrayOfNulls<Any>(0),
                            this,
                            changeQuickRedirect,
                            false,
                            17054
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
                            17055
                        ).isSupported
                    ) {
                        return
                    }
                    // errorType 1002 leads to failTopViewNull; any other value, say 1000 or 1004,
                    // is reported as failNavigateBack.
                    if (error.errorType != 1002) {
                        failNavigateBack()
                    } else {
                        failTopViewNull()
                    }
                }
            }
        )
    }

    companion object {
        /**
         * Read by the PatchProxy.proxy check in process; null until something assigns it.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
