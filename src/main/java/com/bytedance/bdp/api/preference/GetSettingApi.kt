/*
 * Answers a settings query synchronously: handleApi fetches PreferenceService from the context,
 * reads getSetting(), wraps the value with AuthSettingBuilder and sends the builder's jsonParams
 * through callbackOk in the same call.
 */
package com.bytedance.bdp.api.preference

import com.bytedance.bdp.api.handler.AuthSettingApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.preference.PreferenceService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class GetSettingApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    AuthSettingApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        // When PatchProxy.proxy reports isSupported the method returns here, so neither the
        // settings read nor callbackOk happens.
        if (PatchProxy.proxy(arrayOf<Any>(apiInvokeInfo), this, changeQuickRedirect, false, 17050).isSupported) {
            return
        }
        callbackOk(AuthSettingApiHandler.AuthSettingBuilder.create().setAuthSetting(this.context.getService(PreferenceService::class.java).getSetting()).jsonParams)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
