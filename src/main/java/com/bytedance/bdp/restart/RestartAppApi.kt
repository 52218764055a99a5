/*
 * Asks the launch service to restart the app and answers OK right after that request returns.
 */
package com.bytedance.bdp.restart

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.launch.LaunchAppService

/**
 * Will restart the mini-app.
 */
open class RestartAppApi(
    apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity
) : AbsAsyncApiHandler(apiRuntime, apiInfoEntity) {
    override fun handleApi(info: ApiInvokeInfo) {
        // OK is sent after restartApp(true) returns, without any success or failure result from
        // it.
        context.getService(LaunchAppService::class.java).restartApp(true)
        callbackOk()
    }
}
