/*
 * Forwards a log line from the mini program to the app log service at the level named by its type.
 * The tag tells games apart from apps and carries the sandbox app id.
 */
package com.bytedance.bdp.cpapi.report.handler

import com.bytedance.bdp.api.handler.LogApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.app.MiniProgramAppService
import com.bytedance.bdp.appbase.service.protocol.app.SandboxAppService
import com.bytedance.bdp.appbase.service.protocol.log.AppLogService

internal class AppLogApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    LogApiHandler(apiRuntime, apiInfoEntity) {

    override fun execute(paramParser: LogParam, apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        val appLogService: AppLogService = context.getService(AppLogService::class.java)
        val sandboxAppService = context.getService(SandboxAppService::class.java)

        val game = context.getService(MiniProgramAppService::class.java).isGame()
        // For example, a game with app id 123 logs under MicroGame_123, and a non-game logs under
        // MicroApp_123.
        val tag = "${if (game) "MicroGame_" else "MicroApp_"}${sandboxAppService.getAppId()}"
        // Only the exact lowercase types info, warn, debug and error are logged; any other type
        // writes nothing.
        when (paramParser.type) {
            "info" -> {
                appLogService.logI(tag, paramParser.value)
            }
            "warn" -> {
                appLogService.logW(tag, paramParser.value)
            }
            "debug" -> {
                appLogService.logD(tag, paramParser.value)
            }
            "error" -> {
                appLogService.logE(tag, paramParser.value)
            }
        }
        // Success is returned even when the type matched none of the levels.
        return buildOkResult()
    }

}
