/*
 * Removes the app id given in the call's parameters from the favorites and reports the outcome.
 * AppIdResponseApiHandler is imported under the alias RemoveFavoriteApiHandler, so the base class,
 * AppIdParam and ResponseBuilder all come from it. Here result.data is put into the response
 * directly, not through a serverResponse field as in the add and get handlers.
 */
package com.bytedance.bdp.appbase.favorite

import com.bytedance.bdp.api.handler.AppIdResponseApiHandler as RemoveFavoriteApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper
import com.bytedance.bdp.appbase.service.protocol.favorite.FavoriteService
import org.json.JSONObject

/**
 * 从收藏列表中移除
 */
class RemoveFavoriteApi(apiRuntime: IApiRuntime, apiInfo: ApiInfoEntity) : RemoveFavoriteApiHandler(apiRuntime, apiInfo) {

    override fun handleAppId(params: RemoveFavoriteApiHandler.AppIdParam, invokeInfo: ApiInvokeInfo) {
        val favoriteService = context.getService(FavoriteService::class.java)
        // No lifecycle binding or runOnCPU step is applied before the result is mapped.
        favoriteService.removeFromFavorites(params.appId)
                .map { result ->
                    if (result.isSuccess) {
                        // A null result.data on success becomes an empty JSONObject.
                        callbackOk(RemoveFavoriteApiHandler.ResponseBuilder.create().putResponse(result.data ?: JSONObject()).json)
                    } else if (result.isCustomerBizError && result.data != null) {
                        // The data != null test in this branch's condition makes result.data
                        // non-null below.
                        callbackData(
                                ApiCallbackData.Builder.createFail(
                                        apiName = apiName,
                                        extraInfo = CallbackDataHelper.internalErrorExtraInfo(result.errMsg ?: ""),
                                        errorCode = 10401
                                ).responseData(
                                        RemoveFavoriteApiHandler.ResponseBuilder.create().putResponse(result.data).json
                                ).build()
                        )
                    } else {
                        // Every other failure, including a business error with no data, goes to
                        // the common error.
                        callbackData(buildCommonError(result))
                    }
                }
                .start {
                    // The trace uses the context's app id, which need not equal the removed
                    // params.appId.
                    appendTrace("$apiName&${context.appInfo.appId}")
                }
    }
}
