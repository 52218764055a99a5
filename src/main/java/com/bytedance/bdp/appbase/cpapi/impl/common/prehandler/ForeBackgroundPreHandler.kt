package com.bytedance.bdp.appbase.cpapi.impl.common.prehandler

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiPreHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeResult
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService

/**
 * Blocks an API while the app is in the background, unless its strategy lets it run there; an API
 * that is intercepted only after the background time limit is blocked once that limit has passed.
 * Without a fore/background service the app counts as in the foreground.
 */
class ForeBackgroundPreHandler(apiRuntime: IApiRuntime, next: AbsApiPreHandler?) : AbsApiPreHandler(apiRuntime, next) {

    override fun preHandleApi(apiInvokeInfo: ApiInvokeInfo, apiHandler: AbsApiHandler): ApiInvokeResult? {
        val service = runCatching { context.getService(ForeBackgroundService::class.java) }.getOrNull() ?: return null
        val strategy = apiHandler.apiInfoEntity.foreBackStrategyInfo
        val blocked = if (strategy.interceptWhenBackgroundOverLimitTime) {
            service.isStayBackgroundOverLimitTime()
        } else {
            !strategy.notBlockWhenBackground && service.isBackground()
        }
        if (!blocked) {
            return null
        }
        return if (apiHandler is AbsAsyncApiHandler) {
            apiHandler.callbackAppInBackground()
            ApiInvokeResult.ASYNC_HANDLE
        } else {
            ApiInvokeResult(true, CallbackDataHelper.buildAppInBackground(apiInvokeInfo.apiName))
        }
    }
}
