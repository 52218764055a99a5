/*
 * Holds the outcome of an operation as a fixed result type, message and cause, plus a net error
 * code that some factories set after construction. Every static factory except createOK passes its
 * new result through log, which writes the failure description and the cause to BdpLogger, so
 * failures are logged when they are created. Each is* check compares the result type with one
 * ResultType constant. getFailureDescription builds the text used both for that log and for
 * callers.
 */
package com.bytedance.bdp.appbase.context.service.operate.sync;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.log.BdpLogger;

/**
 * The outcome of an operation: its result type, an optional message and cause, and the network
 * error code when a request failed.
 */
public class BaseOperateResult {
    private static final String TAG = "BaseOperateResult";

    private final ResultType resultType;
    private final String errMsg;
    private final Throwable throwable;
    /**
     * Not final and not set in the constructor: createPlatformServerError and
     * createRequestFailError set it on the new instance, and setNetErrorCode lets other code copy
     * it later. It stays null for every other factory.
     */
    private Integer netErrorCode;

    /**
     * Does no checks and does not log; only the static factories log.
     */
    public BaseOperateResult(ResultType resultType, String errMsg, Throwable throwable) {
        this.resultType = resultType;
        this.errMsg = errMsg;
        this.throwable = throwable;
    }

    /**
     * Skips log; logIfFailure would write nothing for OK anyway.
     */
    public static BaseOperateResult createOK() {
        return new BaseOperateResult(ResultType.OK, null, null);
    }

    public static BaseOperateResult createNativeException(Throwable throwable) {
        return log(new BaseOperateResult(ResultType.ERROR_NATIVE_EXCEPTION, null, throwable));
    }

    public static BaseOperateResult createInternalError(String internalErrMsg) {
        return log(new BaseOperateResult(ResultType.ERROR_INTERNAL_ERROR, internalErrMsg, null));
    }

    public static BaseOperateResult createSpecifyCommonError(ResultType resultType) {
        return createSpecifyCommonError(resultType, null);
    }

    /**
     * The resultType is taken as given. Passing OK builds a success, and log then writes nothing.
     */
    public static BaseOperateResult createSpecifyCommonError(ResultType resultType, String errMsg) {
        return log(new BaseOperateResult(resultType, errMsg, null));
    }

    public static BaseOperateResult createPlatformServerError(Integer errCode, String errMsg) {
        // The code goes into netErrorCode before log runs, but the logged description uses only
        // the type, message and cause.
        BaseOperateResult result = new BaseOperateResult(ResultType.ERROR_PLATFORM_SERVER, errMsg, null);
        result.netErrorCode = errCode;
        return log(result);
    }

    public static BaseOperateResult createRequestFailError(Integer netCode, String netMsg) {
        BaseOperateResult result = new BaseOperateResult(ResultType.ERROR_REQUEST_FAIL, netMsg, null);
        result.netErrorCode = netCode;
        return log(result);
    }

    /**
     * Returns the same instance, so each factory can log and return in one expression.
     */
    private static BaseOperateResult log(BaseOperateResult result) {
        result.logIfFailure();
        return result;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public Integer getNetErrorCode() {
        return netErrorCode;
    }

    public void setNetErrorCode(Integer netErrorCode) {
        this.netErrorCode = netErrorCode;
    }

    /**
     * Only OK counts as success. Every other type, ERROR_CUSTOM included, is a failure for
     * logIfFailure.
     */
    public boolean isSuccess() {
        return resultType == ResultType.OK;
    }

    public boolean isCustomerBizError() {
        return resultType == ResultType.ERROR_CUSTOM;
    }

    public boolean isNativeException() {
        return resultType == ResultType.ERROR_NATIVE_EXCEPTION;
    }

    public boolean isInternalError() {
        return resultType == ResultType.ERROR_INTERNAL_ERROR;
    }

    public boolean isBackgroundError() {
        return resultType == ResultType.ERROR_APP_BACKGROUND;
    }

    public boolean isFeatureNotSupportedError() {
        return resultType == ResultType.ERROR_FEATURE_NOT_SUPPORTED;
    }

    public boolean isAuthDenyError() {
        return resultType == ResultType.ERROR_USER_AUTH_DENY;
    }

    public boolean isSystemAuthDenyError() {
        return resultType == ResultType.ERROR_SYSTEM_AUTH_DENY;
    }

    public boolean isUserCancelError() {
        return resultType == ResultType.ERROR_USER_CANCEL;
    }

    public boolean isNetworkDisabledError() {
        return resultType == ResultType.ERROR_NETWORK_DISABLED;
    }

    public boolean isRequestFailError() {
        return resultType == ResultType.ERROR_REQUEST_FAIL;
    }

    public boolean isPlatformServerError() {
        return resultType == ResultType.ERROR_PLATFORM_SERVER;
    }

    public boolean isHostNotLoginError() {
        return resultType == ResultType.ERROR_HOST_NOT_LOGIN;
    }

    public boolean isPlatformNotLoginError() {
        return resultType == ResultType.ERROR_PLATFORM_NOT_LOGIN;
    }

    public boolean isLoginCancelError() {
        return resultType == ResultType.ERROR_LOGIN_CANCEL;
    }

    public boolean isUnknownError() {
        return resultType == ResultType.ERROR_UNKNOWN;
    }

    /**
     * Null on success and for custom errors (subclasses describe those); otherwise the type's
     * description with the message, or the cause when there is no message.
     */
    public String getFailureDescription() {
        if (isSuccess() || isCustomerBizError()) {
            return null;
        }
        // Example: type ERROR_REQUEST_FAIL with errMsg "timeout" gives desc + ":timeout". With an
        // empty errMsg and a cause, the cause's toString follows the colon; with neither, the
        // result is only the type's description.
        String detail = !TextUtils.isEmpty(errMsg) ? errMsg : (throwable != null ? throwable.toString() : null);
        return detail == null ? resultType.getDesc() : resultType.getDesc() + ":" + detail;
    }

    /**
     * Logs for every non-OK type, so an ERROR_CUSTOM result is logged with a null message and its
     * cause.
     */
    public void logIfFailure() {
        if (!isSuccess()) {
            BdpLogger.e(TAG, getFailureDescription(), throwable);
        }
    }

    @Override
    public String toString() {
        // Unlike getFailureDescription, this includes the net error code and leaves out the cause.
        return "OperateResult{" + resultType + ", errMsg=" + errMsg + ", netErrorCode=" + netErrorCode + "}";
    }
}
