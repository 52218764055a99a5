/*
 * Reads appId and appSecret and rejects the call when either is null or empty, checking appId
 * first. Otherwise it passes both to the event report service and returns an empty ok result.
 */
package com.bytedance.bdp.api.impl.builtin.report

import android.text.TextUtils
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.event.EventReportService

/**
 * setAnalyticsConfigSync: the developer's own analytics app id and secret, added to the common
 * parameters of the events the developer reports.
 */
class SetAnalyticsConfigApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    AbsSyncApiHandler(apiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo): ApiCallbackData {
        // as? String turns a value of another type into null, so it fails the same way as a
        // missing one.
        val appId = apiInvokeInfo.getParam("appId", String::class.java) as? String
        val appSecret = apiInvokeInfo.getParam("appSecret", String::class.java) as? String
        if (TextUtils.isEmpty(appId)) return buildParamsIsRequired(apiName, "appId")
        if (TextUtils.isEmpty(appSecret)) return buildParamsIsRequired(apiName, "appSecret")
        // Both !! are covered by the isEmpty checks above. Each successful call passes its pair to
        // the service again.
        context.getService(EventReportService::class.java).addDeveloperReportCommonParams(appId!!, appSecret!!)
        return makeOkResult()
    }
}
