/*
 * Hands the request's URL to RouteService.navigateTo together with a RouteCallback and answers
 * from that callback. Success is reported with callbackOk. On failure, RouteError.errorType picks
 * among three failure helpers, and only the page-count case forwards the error's message.
 */
package com.bytedance.bdp.api.route

import com.bytedance.bdp.api.handler.PageJumpApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.route.RouteService
import com.bytedance.bdp.appbase.service.protocol.route.entity.RouteCallback
import com.bytedance.bdp.appbase.service.protocol.route.entity.RouteError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class NavigateToApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    PageJumpApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    /**
     * Override receiving PageJumpParams; only its url is passed on, and the invocation info goes
     * only into the PatchProxy.proxy arguments.
     */
    public override fun process(paramParser: PageJumpApiHandler.PageJumpParams, apiInvokeInfo: ApiInvokeInfo) {
        if (PatchProxy.proxy(
                arrayOf<Any>(paramParser, apiInvokeInfo),
                this,
                changeQuickRedirect,
                false,
                17059
            ).isSupported
        ) {
            return
        }
        val routeService = this.context.getService(RouteService::class.java)
        routeService.navigateTo(
            paramParser.url,
            object : RouteCallback {
                // Declared on the anonymous callback, so the callback methods' PatchProxy.proxy
                // checks use this null-initialised field and not the companion's.
                var changeQuickRedirect: ChangeQuickRedirect? = null

                override fun onSucceed() {
                    if (PatchProxy.proxy(
                            arrayOfNulls<Any>(0),
                            this,
                            changeQuickRedirect,
                            false,
                            17057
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
                            17058
                        ).isSupported
                    ) {
                        return
                    }
                    // errorType 1000 calls failPageJumpCount with errorMessage, 1005 calls
                    // failFullScreenPlayer, and every other value, 1002 included, falls through to
                    // failNonTabPage.
                    when (error.errorType) {
                        1000 -> failPageJumpCount(error.errorMessage)
                        1005 -> failFullScreenPlayer()
                        else -> failNonTabPage()
                    }
                }
            }
        )
    }

    companion object {
        /**
         * Static field used by the guard at the top of process.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
