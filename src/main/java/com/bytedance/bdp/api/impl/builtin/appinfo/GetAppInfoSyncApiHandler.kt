/*
 * Builds the sync answer straight from context.appInfo; it reads no arguments and has no failure
 * path. versionType is sent as its toString() text, while the other four fields are put as they
 * are.
 */
package com.bytedance.bdp.api.impl.builtin.appinfo

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo

/** getAppInfoSync: the running mini program's id, name, icon and version. */
class GetAppInfoSyncApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    AbsSyncApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        // Read once per call, so the answer reflects the app info at the moment of the call.
        val appInfo = context.appInfo
        return makeOkResult(SandboxJsonObject()
            .put("appId", appInfo.appId)
            .put("appName", appInfo.appName)
            .put("icon", appInfo.icon)
            .put("version", appInfo.version)
            .put("versionType", appInfo.versionType.toString()))
    }
}
