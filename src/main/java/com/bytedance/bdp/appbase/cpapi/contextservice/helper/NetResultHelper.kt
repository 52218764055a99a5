/*
 * Converts network-layer ErrorInfo into BaseOperateResult errors, choosing the result kind by
 * matching errCode against DefLocalErrorCode values. convertBaseServerError does the mapping, and
 * the three generic wrappers pass its result to the createErrorFrom factories of DataFetchResult,
 * ExtendDataFetchResult and ExtendOperateResult. Because every path goes through the base
 * conversion, adding or changing a mapping affects all result types at once.
 */
package com.bytedance.bdp.appbase.cpapi.contextservice.helper

import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendOperateResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ResultType
import com.bytedance.bdp.appbase.netapi.base.DefLocalErrorCode
import com.bytedance.bdp.appbase.netapi.base.ErrorInfo

object NetResultHelper {
    @JvmStatic
    fun <T> convertDataServerError(info: ErrorInfo): DataFetchResult<T> {
        return DataFetchResult.createErrorFrom(convertBaseServerError(info))
    }

    @JvmStatic
    fun <T, E : Enum<E>> convertExtendDataServerError(info: ErrorInfo): ExtendDataFetchResult<T, E> {
        return ExtendDataFetchResult.createErrorFrom(convertBaseServerError(info))
    }

    @JvmStatic
    fun <E : Enum<E>> convertExtendServerError(info: ErrorInfo): ExtendOperateResult<E> {
        return ExtendOperateResult.createErrorFrom(convertBaseServerError(info))
    }

    @Suppress("ComplexMethod", "LongMethod")
    @JvmStatic
    fun convertBaseServerError(info: ErrorInfo): BaseOperateResult {
        // The branches compare errCode for equality against each listed code, and any code not
        // listed falls to the platform-server-error branch.
        return when (info.errCode) {
            DefLocalErrorCode.netNotAvailableError.code -> {
                BaseOperateResult.createSpecifyCommonError(ResultType.ERROR_NETWORK_DISABLED)
            }
            DefLocalErrorCode.netError.code -> {
                // Only this branch passes the HTTP-level netCode and netMsg; the other branches
                // use msg.
                BaseOperateResult.createRequestFailError(info.netCode, info.netMsg)
            }
            DefLocalErrorCode.resultParseError.code -> {
                // A parse failure becomes a platform server error with a null code, so no status
                // code travels with it.
                BaseOperateResult.createPlatformServerError(null, info.msg)
            }
            DefLocalErrorCode.fatalError.code -> {
                // The fatal, interrupt and request-parameter branches prefer the throwable's
                // message and use msg only when tr or its message is null.
                BaseOperateResult.createInternalError(info.tr?.message ?: info.msg)
            }
            DefLocalErrorCode.interruptError.code -> {
                BaseOperateResult.createInternalError(info.tr?.message ?: info.msg)
            }
            DefLocalErrorCode.reqParamError.code -> {
                BaseOperateResult.createInternalError(info.tr?.message ?: info.msg)
            }
            else -> {
                // Passes the unmatched errCode on as the server error code together with msg.
                BaseOperateResult.createPlatformServerError(info.errCode, info.msg)
            }
        }
    }
}
