/*
 * Forwards a preload request to the inner service with the invocation's raw parameters, and turns
 * that service's asynchronous success or failure into this API's callback.
 */
package com.bytedance.bdp.b.b.b.apphistory

import com.bytedance.bdp.api.handler.OpenAppListHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.inner.InnerService
import org.json.JSONObject

internal class PreloadMiniProgramApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    OpenAppListHandler(apiRuntime, apiInfoEntity) {
    override fun handleParsed(paramParser: OpenAppListHandler.AppListParams, apiInvokeInfo: ApiInvokeInfo) {
        context.getService(InnerService::class.java)
            .preloadMiniProgram(apiInvokeInfo.jsonParams.toString(), object : InnerService.ICallbackResult {
                override fun onSuccess(jsonObject: JSONObject?) {
                    callbackOk()
                }

                override fun onFail(code: Int?, message: String) {
                    // Messages are matched by exact text: only "No valid appid" and "Empty app
                    // list" map to their own failures, and any other wording becomes an internal
                    // error carrying that message.
                    when (message) {
                        "No valid appid" -> {
                            failNoValidAppId()
                        }
                        "Empty app list" -> {
                            failEmptyAppList()
                        }
                        else -> {
                            callbackInternalError(message ?: "unknown")
                        }
                    }
                }
            })
    }
}
