/*
 * Forwards the Lynx payment API to the host's BdpAwemeService, passing the current activity and
 * the request's sdkInfo, service, subway, ext and referer fields. The service answers through a
 * callback: a failure is reported as a feature-not-supported result and logged, while a success
 * returns callbackOk with a result holding the code and message the service gave.
 */
package com.bytedance.bdp.cpapi.payment

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.api.handler.SdkInfoApiHandler
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.aweme.BdpAwemeService
import com.bytedance.bdp.serviceapi.hostimpl.aweme.RequestLynxPaymentCallback
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class LynxPaymentApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : SdkInfoApiHandler(apiRuntime, apiInfoEntity) {

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }

    override fun handleRequest(params: SdkParams, info: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf(params, info), this, quickRedirect, false, 17033).isSupported) {
            return
        }
        // The payment is handed to the host's BdpAwemeService. sdkInfo is sent as its string form,
        // or as null when it is absent. A host that registers none can't pay: answered as its failure is.
        val service = BdpManager.getInst().getService(BdpAwemeService::class.java) ?: return callbackData(buildFeatureNotSupport())
        val currentActivity = context.currentActivity
        service.requestLynxPayment(currentActivity, params.sdkInfo?.toString(), params.service, params.subway, params.ext, params.referer, object: RequestLynxPaymentCallback {
            // Every failure from the host, whatever its cause, is answered the same way as a
            // missing service, so callers can't tell the two apart.
            override fun onFailed() {
                if (PatchProxy.proxy(emptyArray(), this, quickRedirect, false, 17032).isSupported) return
                callbackData(buildFeatureNotSupport())
                BdpLogger.e(apiName, "feature is not supported in app")
            }

            override fun onSuccess(code: Int, msg: String?) {
                if (PatchProxy.proxy(arrayOf(code, msg), this, quickRedirect, false, 17031).isSupported) return
                // The host's code is passed on unchanged, so any code, e.g. 1, still comes back
                // through callbackOk, and msg may be null.
                callbackOk(ResultBuilder.create().putCode(code).putMsg(msg).result)
            }

        })
    }
}
