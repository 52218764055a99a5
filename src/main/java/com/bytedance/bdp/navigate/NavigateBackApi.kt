/*
 * Navigates back from this mini app, passing the caller's extra data. The parsed extraData is
 * wrapped and converted to JSON for navigateBackMiniApp. The callback then turns the outcome into
 * the API answer: success gives OK, an internal error passes its message through, and fail codes
 * are mapped to specific failures.
 */
package com.bytedance.bdp.navigate

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.launch.LaunchAppService
import com.bytedance.bdp.api.handler.NavigateToMiniProgramApiHandler2

class NavigateBackApi(
    sandboxAppApiRuntime: IApiRuntime,
    apiInfoEntity: ApiInfoEntity
) : NavigateToMiniProgramApiHandler2(sandboxAppApiRuntime, apiInfoEntity) {
    override fun process(paramParser: NavigateToMiniProgramApiHandler2.NavigateToMiniProgramParams, info: ApiInvokeInfo) {
        // extraData goes through SandboxJsonObject and toJson before it reaches the launch
        // service.
        context.getService(LaunchAppService::class.java).navigateBackMiniApp(
            SandboxJsonObject(paramParser.extraData).toJson(),
            object : LaunchAppService.NavigateMiniAppCallback {
                override fun onNavigateSuccess() {
                    callbackOk()
                }

                override fun onNavigateInternalError(errorInfo: String?) {
                    // errorInfo may be null and is passed on as is.
                    callbackInternalError(errorInfo)
                }

                override fun onNavigateFail(code: Int) {
                    // Only code 1 has its own failure, meaning not opened by a mini program. Any
                    // other code, such as 2, becomes an unknown error tagged "onNavigateFail".
                    when (code) {
                        1 -> failNotOpenByMiniProgram()
                        else -> callbackUnknownError("onNavigateFail")
                    }
                }
            }
        )
    }
}
