/*
 * Returns the mini app's ext config, and optionally its full ext info, as an OK result.
 * AppInfoHelper parses the ext config from the context's app info. The full ext info comes from
 * MiniProgramAppService, and only when the request sets withFullExtInfo. A missing value of either
 * kind falls back to an empty JSONObject, so the result always carries an ext config object.
 */
package com.bytedance.bdp.cpapi.impl.appinfo

import com.bytedance.bdp.api.handler.ExtInfoHandler
import com.bytedance.bdp.api.helper.AppInfoHelper
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.app.MiniProgramAppService
import org.json.JSONObject

/**
 * 表示从原生侧获取小程序相关信息
 */
class GetAppInfoApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
        ExtInfoHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleWithExtInfo(
        paramParser: ExtInfoHandler.ExtInfoRequest,
        apiInvokeInfo: ApiInvokeInfo
    ): ApiCallbackData {
        val params = ExtInfoHandler.Params.create()

        val appConfig = AppInfoHelper.parseExtJson(context.appInfo) ?: JSONObject()

        // Without withFullExtInfo, the service is not called and the result has no full ext info
        // set.
        if (paramParser.withFullExtInfo) {
            val extInfoJson =
                    context.getService(MiniProgramAppService::class.java).getExtInfoJson() ?: JSONObject()
            params.setFullExtInfo(extInfoJson)
        }
        return buildOkResult(params.setExtConfig(appConfig).params)
    }
}
