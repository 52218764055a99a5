/*
 * Moves a mini app within the favorites list relative to a pivot app by calling
 * FavoriteService.moveInFavorites with the parsed appId, pivotAppId and before flag. The call
 * returns a chain that is tied to the context as a LifecycleOwner, maps its DataFetchResult to
 * exactly one callback, and is set going by start. Success, business errors that carry data, and
 * all other failures each take a separate callback path.
 */
package com.bytedance.bdp.appbase.favorite

import androidx.lifecycle.LifecycleOwner
import com.bytedance.bdp.api.handler.PivotAppApiHandler
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper
import com.bytedance.bdp.appbase.service.protocol.favorite.FavoriteService
import org.json.JSONObject

/**
 * API：移动小程序在收藏列表中的位置
 *
 */
class MoveInFavoritesApi(
        sandboxAppApiRuntime: IApiRuntime,
        apiInfoEntity: ApiInfoEntity
) : PivotAppApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleParsed(paramParser: PivotParams, info: ApiInvokeInfo) {
        // The context must also be a LifecycleOwner, or the cast passed to onLifecycleOnlyDestroy
        // throws ClassCastException.
        context.getService(FavoriteService::class.java)
                .moveInFavorites(paramParser.appId,paramParser.pivotAppId,paramParser.before)
                .onLifecycleOnlyDestroy(context as LifecycleOwner)
                .map { moveResult: DataFetchResult<JSONObject> ->
                    if (moveResult.isSuccess) {
                        // A success without data still answers with an empty JSONObject as the
                        // response rather than null.
                        callbackOk(PivotResultBuilder.create()
                                .withResponse(moveResult.data ?: JSONObject())
                                .result)
                    } else {
                        // A business error that carries data fails with code 10401 but still
                        // returns that data as the response. The null check makes moveResult.data non-null below.
                        if (moveResult.isCustomerBizError && moveResult.data != null) {
                            callbackData(ApiCallbackData.Builder.createFail(apiName,
                                CallbackDataHelper.internalErrorExtraInfo(moveResult.errMsg ?: ""),
                                10401)
                                .responseData(PivotResultBuilder.create()
                                    .withResponse(moveResult.data)
                                    .result)
                                .build()
                            )
                        } else {
                            // Any other failure, including a business error whose data is null, is
                            // reported through the shared common-error builder.
                            callbackData(buildCommonError(moveResult as BaseOperateResult))
                        }
                    }
                }
                .start {
                    // The block given to start appends a trace tag of the API name and app id
                    // joined by &, so an app id abc gives apiName&abc.
                    appendTrace(apiName + "&" + context.appInfo.appId)
                }
    }
}
