/*
 * Adds the app id given in the call's parameters to the favorites through FavoriteService, and
 * reports the outcome to the caller. The add request is made with notifyResult set. It passes
 * through runOnCPU and onLifecycleOnlyDestroy, and its single result is mapped to one callback:
 * success, a customer business error that still carries a server response, or any other failure.
 */
package com.bytedance.bdp.appbase.favorite

import androidx.lifecycle.LifecycleOwner
import com.bytedance.bdp.api.handler.AppIdApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper
import com.bytedance.bdp.appbase.service.protocol.favorite.FavoriteService
import org.json.JSONObject

/**
 * 添加到收藏列表
 */
class AddFavoriteApi(apiRuntime: IApiRuntime, apiInfo: ApiInfoEntity) : AppIdApiHandler(apiRuntime, apiInfo) {

    override fun handleAppId(params: AppIdApiHandler.AppIdParams, invokeInfo: ApiInvokeInfo) {
        val favoriteService = context.getService(FavoriteService::class.java)
        // The cast of context to LifecycleOwner below throws ClassCastException if the runtime
        // context does not implement that interface.
        favoriteService.addToFavorites(
                params.appId,
                FavoriteService.AddFavoriteConfig(
                        notifyResult = true
                )
        )
                .runOnCPU()
                .onLifecycleOnlyDestroy(context as LifecycleOwner)
                .map { result ->
                    val addFavoriteData = result.data
                    val data = addFavoriteData?.serverResponse

                    if (result.isSuccess) {
                        // On success, a missing server response becomes an empty JSONObject, so
                        // putResponse is never given null.
                        callbackOk(AppIdApiHandler.ResultBuilder.create().putResponse(data ?: JSONObject()).data)
                    } else if (result.isCustomerBizError && data != null) {
                        // A business error is reported with code 10401 and the server response
                        // attached. Without a response, it falls to the common error below.
                        callbackData(
                                ApiCallbackData.Builder.createFail(
                                        apiName = apiName,
                                        extraInfo = CallbackDataHelper.internalErrorExtraInfo(result.errMsg ?: ""),
                                        errorCode = 10401
                                ).responseData(
                                        AppIdApiHandler.ResultBuilder.create().putResponse(data).data
                                ).build()
                        )
                    } else {
                        callbackData(buildCommonError(result))
                    }
                }
                .start {
                    // The trace key joins apiName and the context's own app id with '&', not the
                    // app id being added.
                    appendTrace("$apiName&${context.appInfo.appId}")
                }
    }
}
