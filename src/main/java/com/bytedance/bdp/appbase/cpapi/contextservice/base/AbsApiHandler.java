/*
 * Gives each API handler its runtime and API info entry, plus builders that turn errors into
 * callback data named after the API. Subclasses implement handleApiInvoke and answer with these
 * builders. The instance builders read the API name from the info entry; the static ones take it
 * as an argument. The runtime's app context and the API name are read on each call rather than
 * cached.
 */
package com.bytedance.bdp.appbase.cpapi.contextservice.base;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCommonErrorCode;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeResult;
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper;

/**
 * The base of every API handler: one instance serves one call of the API its info entry names,
 * on the runtime it was fetched for.
 */
public abstract class AbsApiHandler {
    /** Kotlin-style access for the parameter-error builders (AbsApiHandler.Companion.build...). */
    public static final Companion Companion = new Companion();

    /**
     * Neither field is checked for null. getContext and getApiName dereference them, and every
     * instance builder calls getApiName.
     */
    private final IApiRuntime currentApiRuntime;
    private final ApiInfoEntity apiInfoEntity;

    public AbsApiHandler(IApiRuntime currentApiRuntime, ApiInfoEntity apiInfoEntity) {
        this.currentApiRuntime = currentApiRuntime;
        this.apiInfoEntity = apiInfoEntity;
    }

    public final IApiRuntime getCurrentApiRuntime() {
        return currentApiRuntime;
    }

    public final ApiInfoEntity getApiInfoEntity() {
        return apiInfoEntity;
    }

    public final String getApiName() {
        return apiInfoEntity.getApi();
    }

    public final BdpAppContext getContext() {
        return currentApiRuntime.getAppContext();
    }

    /** Given the call before the pre-handlers run; async handlers keep it to answer later. */
    public void setApiInvokeInfo(ApiInvokeInfo apiInvokeInfo) {
    }

    /**
     * Returns the answer to the call. The async and twin handlers return
     * ApiInvokeResult.ASYNC_HANDLE when the answer will arrive through the callback; otherwise
     * they return a result carrying the callback data.
     */
    public abstract ApiInvokeResult handleApiInvoke(ApiInvokeInfo apiInvokeInfo);

    /**
     * An exception while reading the call's parameters: it is logged, and the handler goes on with
     * what it could read (its parameter holder says so).
     */
    public void handleInnerException(Throwable e) {
        // The API name is the log message, so the entry shows which API's parameters failed to
        // read.
        BdpLogger.e("AbsApiHandler", getApiName(), e);
    }

    public final ApiCallbackData buildNativeException(Throwable e) {
        return CallbackDataHelper.buildNativeException(getApiName(), e);
    }

    public final ApiCallbackData buildCommonError(BaseOperateResult result) {
        // CallbackDataHelper maps the operation result to callback data under this API's name.
        return CallbackDataHelper.buildCommonErrorResult(getApiName(), result);
    }

    public final ApiCallbackData buildParamOutOfRange(String paramName, Number min, Number max) {
        // Example: paramName "volume", min 0 and max 1 give "params volume out of range [0, 1]".
        // The bounds are printed as their toString, so 0.5 stays 0.5.
        return ApiCallbackData.Builder.createFail(getApiName(), "params " + paramName + " out of range [" + min + ", " + max + "]", ApiCommonErrorCode.CODE_API_PARAM_ERROR).build();
    }

    public final ApiCallbackData buildParamExceedLengthLimit(String paramName, int limit) {
        // Example: paramName "title" with limit 20 gives "params title length exceeds 20". All
        // parameter builders share CODE_API_PARAM_ERROR.
        return ApiCallbackData.Builder.createFail(getApiName(), "params " + paramName + " length exceeds " + limit, ApiCommonErrorCode.CODE_API_PARAM_ERROR).build();
    }

    public final ApiCallbackData buildPlatformAuthDeny() {
        // Uses its own code, CODE_PLATFORM_AUTH_DENIED, instead of going through
        // CallbackDataHelper like the user and system auth denials.
        return ApiCallbackData.Builder.createFail(getApiName(), "platform auth deny", ApiCommonErrorCode.CODE_PLATFORM_AUTH_DENIED).build();
    }

    public final ApiCallbackData buildFeatureNotSupport() {
        return CallbackDataHelper.buildFeatureNotSupport(getApiName());
    }

    public final ApiCallbackData buildUnknownError(String method) {
        return CallbackDataHelper.buildUnknownError(getApiName(), method);
    }

    public final ApiCallbackData buildUnknownError(String method, Throwable throwable) {
        return CallbackDataHelper.buildUnknownError(getApiName(), method, throwable);
    }

    public final ApiCallbackData buildInternalError(String extraInfo) {
        return CallbackDataHelper.buildInternalError(getApiName(), extraInfo);
    }

    /**
     * Takes the API name as an argument, so code without a handler instance can build it;
     * OpenSchemaApiHandler calls it this way.
     */
    public static ApiCallbackData buildParamsIsRequired(String apiName, String paramName) {
        return ApiCallbackData.Builder.createFail(apiName, "params " + paramName + " is required", ApiCommonErrorCode.CODE_API_PARAM_ERROR).build();
    }

    public static ApiCallbackData buildParamTypeInvalid(String apiName, String paramName, String expectType) {
        return ApiCallbackData.Builder.createFail(apiName, "params " + paramName + " type error, expect " + expectType, ApiCommonErrorCode.CODE_API_PARAM_ERROR).build();
    }

    public static ApiCallbackData buildParamInvalid(String apiName, String paramName) {
        return ApiCallbackData.Builder.createFail(apiName, "params " + paramName + " is invalid", ApiCommonErrorCode.CODE_API_PARAM_ERROR).build();
    }

    /**
     * Its constructor is private, so the static Companion field is the only instance. Each method
     * forwards to the static builder of the same name.
     */
    public static final class Companion {
        private Companion() {
        }

        public ApiCallbackData buildParamsIsRequired(String apiName, String paramName) {
            return AbsApiHandler.buildParamsIsRequired(apiName, paramName);
        }

        public ApiCallbackData buildParamTypeInvalid(String apiName, String paramName, String expectType) {
            return AbsApiHandler.buildParamTypeInvalid(apiName, paramName, expectType);
        }

        public ApiCallbackData buildParamInvalid(String apiName, String paramName) {
            return AbsApiHandler.buildParamInvalid(apiName, paramName);
        }
    }
}
