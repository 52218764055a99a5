package com.bytedance.bdp.appbase.cpapi.contextservice.base;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.IAsyncApiHandleScheduler;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCommonErrorCode;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeResult;
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.CallbackDataHelper;
import com.bytedance.bdp.appbase.cpapi.impl.common.helper.CpApiMonitorHelper;

/**
 * An API answered later: handleApi runs on the call's scheduler (or at once without one) and the
 * handler answers through callbackData, which reaches the caller's callback.
 */
public abstract class AbsAsyncApiHandler extends AbsApiHandler {
    private ApiInvokeInfo apiInvokeInfo;

    public AbsAsyncApiHandler(IApiRuntime currentApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(currentApiRuntime, apiInfoEntity);
    }

    @Override
    public void setApiInvokeInfo(ApiInvokeInfo apiInvokeInfo) {
        this.apiInvokeInfo = apiInvokeInfo;
    }

    public final ApiInvokeInfo getApiInvokeInfo() {
        return apiInvokeInfo;
    }

    public abstract void handleApi(ApiInvokeInfo apiInvokeInfo);

    @Override
    public ApiInvokeResult handleApiInvoke(final ApiInvokeInfo apiInvokeInfo) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    handleApi(apiInvokeInfo);
                } catch (Throwable e) {
                    CpApiMonitorHelper.INSTANCE.reportApiException(getContext(), getApiName(), e);
                    callbackNativeException(e);
                }
            }
        };
        IAsyncApiHandleScheduler scheduler = apiInvokeInfo.getAsyncApiHandleScheduler();
        if (scheduler != null) {
            scheduler.scheduleHandle(run);
        } else {
            run.run();
        }
        return ApiInvokeResult.ASYNC_HANDLE;
    }

    public final void callbackData(ApiCallbackData data) {
        if (apiInvokeInfo != null) {
            apiInvokeInfo.triggerAsyncApiCallback(data);
        }
    }

    public final void callbackOk() {
        callbackData(ApiCallbackData.Builder.createOk(getApiName()).build());
    }

    public final void callbackOk(SandboxJsonObject data) {
        callbackData(ApiCallbackData.Builder.createOk(getApiName(), data).build());
    }

    public final void callbackCancel() {
        callbackData(ApiCallbackData.Builder.createCancel(getApiName()).build());
    }

    public final void callbackParamOutOfRange(String paramName, Number min, Number max) {
        callbackData(buildParamOutOfRange(paramName, min, max));
    }

    public final void callbackFailCancel() {
        callbackData(CallbackDataHelper.buildFailCancel(getApiName()));
    }

    public final void callbackNativeException(Throwable e) {
        callbackData(buildNativeException(e));
    }

    public final void callbackInternalError(String extraInfo) {
        callbackData(buildInternalError(extraInfo));
    }

    public final void callbackUnknownError(String extraInfo) {
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "unknown error " + extraInfo, ApiCommonErrorCode.CODE_UNKNOWN_ERROR).build());
    }

    public final void callbackPlatformAuthDeny() {
        callbackData(buildPlatformAuthDeny());
    }

    public final void callbackAuthDeny() {
        callbackData(CallbackDataHelper.buildAuthDeny(getApiName()));
    }

    public final void callbackSystemAuthDeny() {
        callbackData(CallbackDataHelper.buildSystemAuthDeny(getApiName()));
    }

    public final void callbackAppInBackground() {
        callbackData(CallbackDataHelper.buildAppInBackground(getApiName()));
    }

    public final void callbackHostNotLoginError() {
        callbackData(CallbackDataHelper.buildHostNotLogin(getApiName()));
    }

    public final void callbackPlatformNotLoginError() {
        callbackData(CallbackDataHelper.buildPlatformNotLogin(getApiName()));
    }

    public final void callbackFeatureNotSupport() {
        callbackData(CallbackDataHelper.buildFeatureNotSupport(getApiName()));
    }
}
