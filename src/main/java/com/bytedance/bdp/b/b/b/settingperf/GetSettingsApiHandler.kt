/*
 * Looks up setting data by a key path. The first entry of fields names a root setting, and the
 * later entries name nested fields inside it. The SDK root and the host SDK root are tried in the
 * order that priority sets, and the first one that yields data wins. When neither yields data, the
 * failure tells whether no root was found or the roots held no such data.
 */
package com.bytedance.bdp.b.b.b.settingperf

import com.bytedance.bdp.api.handler.BaseSettingsApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.setting.SettingService
import org.json.JSONObject

/**
 * 获取小程序 setting 信息
 */
internal class GetSettingsApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    BaseSettingsApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleSettings(
        paramParser: BaseSettingsApiHandler.SettingsParams,
        apiInvokeInfo: ApiInvokeInfo
    ): ApiCallbackData {
        val context = context
        val settingService = context.getService(
            SettingService::class.java
        )
        // A null first field fails as invalid params; any other value is turned into the root key
        // with toString.
        val settingKey = paramParser.fields[0] ?: return AbsApiHandler.buildParamInvalid(apiName,"fields")
        val settings = settingKey.toString()
        val sdkSetting: JSONObject?
        val hostSdkSetting: JSONObject?
        if ("sdk" == paramParser.priority) {
            sdkSetting = settingService.getSDKRootSetting(settings)
            hostSdkSetting = settingService.getHostSDKRootSetting(settings)
        } else {
            sdkSetting = settingService.getHostSDKRootSetting(settings)
            hostSdkSetting = settingService.getSDKRootSetting(settings)
        }
        var resultData: Any? = null
        val settingFields = ArrayList<String>()
        val fieldLens = paramParser.fields.length()

        // Starts at 1 because index 0 is the root key. A null entry fails the whole call, so ["a",
        // null] returns invalid params.
        for (index in 1 until fieldLens) {
            paramParser.fields[index]?.let {
                settingFields.add(it.toString())
            } ?: return AbsApiHandler.buildParamInvalid(apiName,"fields")
        }

        // 获取 settingData 有先后顺序
        if (sdkSetting != null) {
            resultData = settingService.getSettingData(sdkSetting, settingFields)
        }
        // The second root is read only when the first produced nothing, so a match in the first
        // root hides the second.
        if (resultData == null && hostSdkSetting != null) {
            resultData = settingService.getSettingData(hostSdkSetting, settingFields)
        }


        if (resultData == null) {
            return if (sdkSetting == null && hostSdkSetting == null) {
                failClientSettingsNotFetched()
            } else {
                failNoSettingsData()
            }
        }

        return buildOkResult(BaseSettingsApiHandler.DataResultBuilder.create().setData(resultData).data)
    }
}
