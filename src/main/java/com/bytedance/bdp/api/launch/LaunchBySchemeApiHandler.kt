/*
 * Opens an external app through a scheme given by the caller, and this override adds no config,
 * permission or scene checks. The parent parses LaunchParams and calls process. This builds a
 * LaunchExternalAppParam from the package name and scheme, leaves its other fields at their
 * defaults, and hands it to LaunchExternalAppService. The listener maps success to callbackOk,
 * NO_SUCH_APP to a no-such-app error and any other LaunchAppError to a launch-failed error, and
 * both errors quote the scheme.
 */
package com.bytedance.bdp.api.launch

import com.bytedance.bdp.api.handler.OpenAppApiHandler
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendOperateResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.ExtendOperateListenerWrapper
import com.bytedance.bdp.appbase.service.protocol.external.LaunchExternalAppService
import com.bytedance.bdp.appbase.service.protocol.external.entity.LaunchAppError
import com.bytedance.bdp.appbase.service.protocol.external.entity.LaunchExternalAppParam

/**
 * 通过scheme唤起外部应用的接口
 */
class LaunchBySchemeApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    OpenAppApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun process(paramParser: OpenAppApiHandler.LaunchParams, apiInvokeInfo: ApiInvokeInfo) {
        val service: LaunchExternalAppService = context.getService(LaunchExternalAppService::class.java)
        // A null packageName becomes an empty string instead of failing here.
        val launchExternalAppParam = LaunchExternalAppParam(paramParser.packageName ?: "", launchScheme = paramParser.scheme)

        service.launchExternalApp(launchExternalAppParam, object: ExtendOperateListenerWrapper<LaunchAppError>(this) {
            override fun onSuccess() {
                callbackOk()
            }

            override fun onBusinessError(failType: LaunchAppError, operateResult: ExtendOperateResult<LaunchAppError>) {
                when (failType) {
                    LaunchAppError.NO_SUCH_APP -> failNoSuchApp(paramParser.scheme)
                    else -> failLaunchFailed(paramParser.scheme)
                }
            }
        })
    }

}
