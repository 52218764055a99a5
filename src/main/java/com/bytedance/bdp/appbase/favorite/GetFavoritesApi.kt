/*
 * Fetches the favorites list from the network through FavoriteService and passes the server
 * response back to the caller. Unlike the add and show handlers, this chain is not bound to a
 * lifecycle or passed through runOnCPU. It is mapped straight to one callback and started with a
 * trace step.
 */
package com.bytedance.bdp.appbase.favorite

import com.bytedance.bdp.api.handler.ResponseHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper
import com.bytedance.bdp.appbase.service.protocol.favorite.FavoriteService
import org.json.JSONObject

/**
 * 从网络获取收藏列表
 */
class GetFavoritesApi(apiRuntime: IApiRuntime, apiInfo: ApiInfoEntity) : ResponseHandler(apiRuntime, apiInfo) {

    override fun handleApi(invokeInfo: ApiInvokeInfo) {
        val favoriteService = context.getService(FavoriteService::class.java)
        favoriteService.getFavoritesFromNet()
                .map { result ->
                    val data = result.data
                    val response = data?.serverResponse

                    // Success with no server response still reports an empty JSONObject.
                    if (result.isSuccess) {
                        callbackOk(ResponseHandler.Params.create().setResponse(response ?: JSONObject()).params)
                    } else if (result.isCustomerBizError && response != null) {
                        callbackData(ApiCallbackData.Builder
                                .createFail(
                                        apiName = apiName,
                                        extraInfo = CallbackDataHelper.internalErrorExtraInfo(result.errMsg ?: ""),
                                        errorCode = 10401
                                )
                                .responseData(ResponseHandler.Params.create().setResponse(response).params)
                                .build()
                        )
                    } else {
                        callbackData(buildCommonError(result))
                    }
                }
                .start {
                    appendTrace("$apiName&${context.appInfo.appId}")
                }
    }
}
