/*
 * Opens settings through PreferenceService and answers the request later, from a ResultCallback,
 * rather than inside handleApi. The base class is AuthSettingApiHandler2 under the import alias
 * OpenSettingApiHandler, and its AuthSettingResultBuilder shapes the success payload. onSucceed
 * turns the returned JSONObject into params for callbackOk, while onFailed forwards extraMsg to
 * callbackInternalError.
 */
package com.bytedance.bdp.api.preference

import com.bytedance.bdp.api.handler.AuthSettingApiHandler2 as OpenSettingApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.preference.PreferenceService
import com.bytedance.bdp.appbase.service.protocol.preference.ResultCallback
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class OpenSettingApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    OpenSettingApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf<Any>(apiInvokeInfo), this, changeQuickRedirect, false, 17053).isSupported) {
            return
        }
        // handleApi itself sends no response; the outcome depends on which callback method the
        // service invokes.
        this.context.getService(PreferenceService::class.java).openSetting(
            object : ResultCallback {
                // Belongs to the anonymous callback, so inside its methods this name refers to it
                // rather than to the companion field; it starts as null.
                var changeQuickRedirect: ChangeQuickRedirect? = null

                override fun onFailed(extraMsg: String) {
                    if (PatchProxy.proxy(
                            arrayOf<Any>(extraMsg),
                            this,
                            changeQuickRedirect,
                            false,
                            17051
                        ).isSupported
                    ) {
                        return
                    }
                    callbackInternalError(extraMsg)
                }

                override fun onSucceed(result: JSONObject) {
                    if (PatchProxy.proxy(
                            arrayOf<Any>(result),
                            this,
                            changeQuickRedirect,
                            false,
                            17052
                        ).isSupported
                    ) {
                        return
                    }
                    // The result object goes into setAuthSetting unchanged, and the builder's
                    // params, not jsonParams as in GetSettingApi, are what the caller receives.
                    callbackOk(OpenSettingApiHandler.AuthSettingResultBuilder.create().setAuthSetting(result).params)
                }
            }
        )
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
