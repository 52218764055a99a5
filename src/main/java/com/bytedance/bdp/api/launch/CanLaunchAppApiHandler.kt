/*
 * Answers synchronously whether the sandboxed app may launch an external app: the yes/no comes
 * from LaunchExternalAppService and is wrapped by the parent's CanLaunchResultBuilder.
 */
package com.bytedance.bdp.api.launch

import com.bytedance.bdp.api.handler.CanLaunchSyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.external.LaunchExternalAppService

/**
 * 是否能唤起外部应用
 */
class CanLaunchAppApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    CanLaunchSyncApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        // The answer comes only from the service, and a false value is still returned as an OK
        // result carrying canLaunch = false, not as a failure.
        val canLaunch: Boolean = context.getService(LaunchExternalAppService::class.java).canLaunchApp()
        return buildOkResult(CanLaunchSyncApiHandler.CanLaunchResultBuilder.create().setCanLaunch(canLaunch).result)
    }
}
