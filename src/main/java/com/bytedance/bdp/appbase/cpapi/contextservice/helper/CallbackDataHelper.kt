/*
 * Turns failed or unhandled operation results into ApiCallbackData failure payloads for API
 * callbacks. Each build method passes the API name, a message and a fixed numeric code to
 * ApiCallbackData.Builder.createFail and then calls build(). The three-argument
 * buildCommonErrorResult is the dispatcher: it checks a BaseOperateResult's predicates in a set
 * order and hands off to the matching builder. The string helpers format the message text, and the
 * ones that take a throwable also log it through BdpLogger. The object holds only constants, so
 * its methods can be called in any order.
 */
package com.bytedance.bdp.appbase.cpapi.contextservice.helper

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ResultType
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.bdpbase.util.StackUtil

object CallbackDataHelper {
    /**
     * Message used when buildCommonErrorResult receives a result that reports success, which a
     * caller should already have handled.
     */
    private const val ERR_MSG_SUCCESS = "operate success but business side not handled"
    /**
     * Message used when no predicate in buildCommonErrorResult matches the result.
     */
    private const val ERR_MSG_UNKNOWN_ERROR = "unknown common error plz check business logic"
    private const val TAG = "CallbackDataHelper"

    @JvmStatic
    fun buildAppInBackground(apiName: String): ApiCallbackData {
        return ApiCallbackData.Builder.createFail(apiName, "app in background", 10501)
                .build()
    }

    @JvmStatic
    fun buildAuthDeny(apiName: String): ApiCallbackData {
        // Shares code 10200 with buildSystemAuthDeny, so only the message tells the two apart.
        return ApiCallbackData.Builder.createFail(apiName, "auth deny", 10200).build()
    }

    @JvmStatic
    fun buildFailCancel(apiName: String): ApiCallbackData {
        return ApiCallbackData.Builder.createFail(apiName, "cancel", 10502).build()
    }

    @JvmStatic
    fun buildFeatureNotSupport(apiName: String): ApiCallbackData {
        return ApiCallbackData.Builder
                .createFail(apiName, "feature is not supported in app", 10301)
                .build()
    }

    @JvmStatic
    fun buildHostNotLogin(apiName: String): ApiCallbackData {
        // Takes its message from the ResultType constant's desc rather than from a literal.
        return ApiCallbackData.Builder.createFail(
            apiName,
            ResultType.ERROR_HOST_NOT_LOGIN.desc,
            10601
        ).build()
    }

    @JvmStatic
    fun buildLoginCanceled(apiName: String): ApiCallbackData {
        return ApiCallbackData.Builder.createFail(
            apiName,
            ResultType.ERROR_LOGIN_CANCEL.desc,
            10602
        ).build()
    }

    @JvmStatic
    fun buildNetworkDisable(apiName: String): ApiCallbackData {
        return ApiCallbackData.Builder
                .createFail(apiName, "network unavailable", 10103).build()
    }

    @JvmStatic
    fun buildPlatformNotLogin(apiName: String): ApiCallbackData {
        return ApiCallbackData.Builder.createFail(
            apiName,
            "invalid session",
            10603
        ).build()
    }

    @JvmStatic
    fun buildSystemAuthDeny(apiName: String): ApiCallbackData {
        return ApiCallbackData.Builder.createFail(
            apiName,
            "system auth deny",
            10200
        ).build()
    }

    @JvmStatic
    fun internalErrorExtraInfo(errorInfo: String): String {
        // Builds the message for buildInternalError, for example "disk" gives "Internal error:
        // disk".
        return "Internal error: $errorInfo"
    }

    @JvmStatic
    fun nativeExceptionExtraInfo(throwable: Throwable?): String {
        // A null throwable skips the log call and returns the literal "null throwable".
        return throwable?.let {
            BdpLogger.e(TAG, "nativeException throwable", throwable)
            "native exception $throwable ${"stack:${StackUtil.getStackInfoFromThrowable(throwable, 0, 1)}"}"
        } ?: "null throwable"
    }

    @JvmStatic
    fun buildCommonErrorResult(
        apiName: String,
        operateResult: BaseOperateResult,
    ): ApiCallbackData {
        // Passes "buildCommonErrorResult" as the method name, so the fallback branch reports this
        // overload as its source.
        return buildCommonErrorResult(apiName, operateResult, "buildCommonErrorResult")
    }

    @JvmStatic
    fun buildInternalError(apiName: String, errorInfo: String): ApiCallbackData {
        return ApiCallbackData.Builder.createFail(
            apiName,
            internalErrorExtraInfo(errorInfo),
            10401
        ).build()
    }

    @JvmStatic
    fun buildNativeException(apiName: String, throwable: Throwable?): ApiCallbackData {
        return ApiCallbackData.Builder.createFail(
            apiName,
            nativeExceptionExtraInfo(throwable),
            10402
        ).build()
    }

    @JvmStatic
    fun serverErrorMsg(errorCode: String, errMsg: String = ""): String {
        // Joins the parts with single spaces and trims the ends, so serverErrorMsg("500") gives
        // "Internal error server error 500" without the trailing space that the empty errMsg would
        // leave.
        return ("Internal error server error " + errorCode + " " + errMsg).trim()
    }

    @JvmStatic
    fun unknownErrorExtraInfo(method: String, throwable: Throwable): String {
        // Logs the method name and throwable before building the message, so every unknown-error
        // payload also writes a log entry.
        BdpLogger.e(TAG, "unknownError method", method, "throwable", throwable)
        // Uses StackUtil arguments 1 and 5, which differ from the 0 and 1 used for native
        // exceptions.
        return "unknown error on method $method ${"stack:${StackUtil.getStackInfoFromThrowable(throwable, 1, 5)}"}"
    }

    @JvmStatic
    fun buildRequestFail(
        apiName: String,
        statusCode: String,
        errMsg: String
    ): ApiCallbackData {
        // Produces the same message format and code 10401 as buildServerError, so request failures
        // and server errors look the same to the callback.
        return ApiCallbackData.Builder
            .createFail(
                apiName,
                serverErrorMsg(statusCode, errMsg),
                10401
            ).build()
    }

    @JvmStatic
    fun buildServerError(
        apiName: String,
        errorCode: String,
        errMsg: String
    ): ApiCallbackData {
        return ApiCallbackData.Builder
            .createFail(
                apiName,
                serverErrorMsg(errorCode, errMsg),
                10401
            ).build()
    }

    @JvmStatic
    @JvmOverloads
    fun buildUnknownError(
        apiName: String,
        method: String,
        throwable: Throwable = Throwable(),
    ): ApiCallbackData {
        return ApiCallbackData.Builder
            .createFail(
                apiName,
                unknownErrorExtraInfo(method, throwable),
                10403
            ).build()
    }

    @JvmStatic
    fun buildCommonErrorResult(
        apiName: String,
        operateResult: BaseOperateResult,
        method: String,
    ): ApiCallbackData {
        // Branches are tested top to bottom and the first true predicate wins, so a result that
        // meets several predicates gets the earliest builder in this list.
        return when {
            operateResult.isSuccess() -> {
                // Success is checked first; if logOrThrow returns, the caller still gets an
                // internal-error payload carrying ERR_MSG_SUCCESS.
                BdpLogger.logOrThrow(TAG, ERR_MSG_SUCCESS)
                buildInternalError(apiName, ERR_MSG_SUCCESS)
            }
            operateResult.isNativeException() -> {
                buildNativeException(apiName, operateResult.throwable)
            }
            operateResult.isInternalError() -> {
                buildInternalError(apiName, operateResult.errMsg ?: "")
            }
            operateResult.isBackgroundError() -> {
                buildAppInBackground(apiName)
            }
            operateResult.isFeatureNotSupportedError() -> {
                buildFeatureNotSupport(apiName)
            }
            operateResult.isAuthDenyError() -> {
                buildAuthDeny(apiName)
            }
            operateResult.isSystemAuthDenyError() -> {
                buildSystemAuthDeny(apiName)
            }
            operateResult.isUserCancelError() -> {
                buildFailCancel(apiName)
            }
            operateResult.isNetworkDisabledError() -> {
                buildNetworkDisable(apiName)
            }
            operateResult.isRequestFailError() -> {
                // A null netErrorCode becomes an empty string, so the message reads "Internal
                // error server error" followed by the errMsg.
                val statusCode = operateResult.netErrorCode?.toString() ?: ""
                buildRequestFail(apiName, statusCode, operateResult.errMsg ?: "")
            }
            operateResult.isPlatformServerError() -> {
                val statusCode = operateResult.netErrorCode?.toString() ?: ""
                buildServerError(apiName, statusCode, operateResult.errMsg ?: "")
            }
            operateResult.isHostNotLoginError() -> {
                buildHostNotLogin(apiName)
            }
            operateResult.isLoginCancelError() -> {
                buildLoginCanceled(apiName)
            }
            operateResult.isPlatformNotLoginError() -> {
                buildPlatformNotLogin(apiName)
            }
            operateResult.isUnknownError() -> {
                buildUnknownError(apiName, operateResult.errMsg ?: "")
            }
            else -> {
                // This branch runs when no predicate matches; it reports through logOrThrow and
                // then builds an unknown error with a fresh Throwable and the caller's method
                // name.
                BdpLogger.logOrThrow(TAG, ERR_MSG_UNKNOWN_ERROR)
                buildUnknownError(apiName, method)
            }
        }
    }
}
