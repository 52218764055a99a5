/*
 * Hands a schema to the host's order-rating service for a logged-in user. handleSchema stops with
 * callbackHostNotLoginError when the host user is not logged in. Otherwise it calls rateAwemeOrder
 * with the context's current activity and the schema, and the callback reports either
 * feature-not-supported or an ok result holding a boolean.
 */
package com.bytedance.bdp.host.api

import com.bytedance.bdp.api.handler.SchemaApiHandler
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.host.HostInfoService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.aweme.BdpAwemeService
import com.bytedance.bdp.serviceapi.hostimpl.aweme.RateAwemeOrderCallback
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RateAwemeOrderApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : SchemaApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    companion object {
        /**
         * Passed to PatchProxy in handleSchema; when supported, neither the login check nor the
         * rating call runs.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun handleSchema(param: SchemaApiHandler.SchemaParam, info: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf<Any>(param, info), this, patchRedirect, false, 16816).isSupported) {
            return
        }
        // Login is read from the host's user info before any rating call, so a logged-out user
        // never reaches the rating service.
        val userInfo = getContext().getService(HostInfoService::class.java).hostAppUserInfo
        if (!userInfo.isLogin) {
            callbackHostNotLoginError()
            return
        }
        // The rating service comes from the BdpManager instance, not from getContext() as the host
        // info does.
        BdpManager.getInst().getService(BdpAwemeService::class.java).rateAwemeOrder(getContext().currentActivity, param.schema,
                object : RateAwemeOrderCallback {
                    private val changeQuickRedirect: ChangeQuickRedirect? = null

                    override fun onFailed() {
                        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 16815).isSupported) {
                            return
                        }
                        // The failure is sent to the app as feature-not-supported first, and then
                        // the schema is logged under apiName as an error.
                        callbackData(buildFeatureNotSupport())
                        BdpLogger.e(apiName, "schema:" + param.schema)
                    }

                    override fun onSucceed(b: Boolean?) {
                        if (PatchProxy.proxy(arrayOf<Any?>(b), this, changeQuickRedirect, false, 16814).isSupported) {
                            return
                        }
                        // A null flag becomes false, so the result is always a boolean;
                        // onSucceed(null) sends the same result as onSucceed(false).
                        callbackOk(SchemaApiHandler.ResultBuilder.create().putResult(b ?: false).getJson())
                    }
                })
    }


}
