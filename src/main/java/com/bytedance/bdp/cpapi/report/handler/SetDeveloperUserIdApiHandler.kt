/*
 * Stores the developer's user id as the common report field mp_user_id through EventReportService
 * and always answers with success.
 */
package com.bytedance.bdp.cpapi.report.handler

import com.bytedance.bdp.api.handler.GetUserIdHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.event.EventReportService

/**
 *  设置开发者自定义上报的通用字段 mp_user_id
 */
internal class SetDeveloperUserIdApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    GetUserIdHandler(apiRuntime, apiInfoEntity) {

    override fun process(paramParser: GetUserIdParams, apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        // A null user id is skipped without error and the call still succeeds; in that case this
        // call does not touch any earlier mp_user_id.
        if (paramParser.userId != null) {
            val eventReportService = context.getService(EventReportService::class.java)
            eventReportService.addDeveloperReportCommonParams("mp_user_id", paramParser.userId)
        }
        return buildOkResult()
    }

}
