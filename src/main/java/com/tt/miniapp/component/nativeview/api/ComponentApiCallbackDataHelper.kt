/*
 * Turns the outcome of a native component service call into the ApiCallbackData returned to the
 * caller. A missing component gets a fail with code 21101, other business errors become internal
 * errors, and non-business failures go through the shared common-error builder. The two builders
 * differ only in that the operate-result one also maps success to an ok result.
 */
package com.tt.miniapp.component.nativeview.api

import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendOperateResult
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper
import com.tt.miniapp.component.nativeview.BaseNativeComponent
import com.tt.miniapp.component.nativeview.NativeComponentService

internal object ComponentApiCallbackDataHelper {

    fun buildComponentApiOkOrFail(
        apiInvokeInfo: ApiInvokeInfo,
        result: ExtendOperateResult<NativeComponentService.ComponentServiceError>
    ): ApiCallbackData {
        return if (result.isSuccess) {
            ApiCallbackData.Builder.createOk(apiInvokeInfo.apiName).build()
        } else if (result.isCustomerBizError) {
            // Only COMPONENT_NOT_FOUND gets its own fail code. A null errMsg becomes an empty
            // message.
            if (result.failType == NativeComponentService.ComponentServiceError.COMPONENT_NOT_FOUND) {
                ApiCallbackData.Builder.createFail(
                    apiInvokeInfo.apiName,
                    result.errMsg ?: "",
                    21101
                ).build()

            } else {
                // internal error
                CallbackDataHelper.buildInternalError(apiInvokeInfo.apiName, result.errMsg ?: "")
            }
        } else {
            // Failures that are not business errors reuse the common mapping for the whole result.
            CallbackDataHelper.buildCommonErrorResult(apiInvokeInfo.apiName, result)
        }
    }

    fun buildComponentApiFail(
        apiInvokeInfo: ApiInvokeInfo,
        result: ExtendDataFetchResult<BaseNativeComponent, NativeComponentService.ComponentServiceError>
    ): ApiCallbackData {
        // There is no success branch here, so callers pass only failed results, as
        // InsertWebViewApiHandler does.
        return if (result.isCustomerBizError) {
            if (result.failType == NativeComponentService.ComponentServiceError.COMPONENT_NOT_FOUND) {
                ApiCallbackData.Builder.createFail(
                    apiInvokeInfo.apiName,
                    result.errMsg ?: "",
                    21101
                ).build()

            } else {
                // internal error
                CallbackDataHelper.buildInternalError(
                    apiInvokeInfo.apiName,
                    result.errMsg ?: ""
                )
            }
        } else {
            CallbackDataHelper.buildCommonErrorResult(apiInvokeInfo.apiName, result)
        }
    }
}
