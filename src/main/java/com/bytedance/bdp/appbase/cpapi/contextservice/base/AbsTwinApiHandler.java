/*
 * Lets one handleApi serve both forms of an API, chosen by the info entry's syncCall flag.
 * handleSafely is the shared step: it turns any throwable from handleApi into native-exception
 * data, so both forms always yield an answer.
 */
package com.bytedance.bdp.appbase.cpapi.contextservice.base;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.IAsyncApiHandleScheduler;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeResult;

/**
 * One handler for an API's sync and async names (getStorage / getStorageSync): handleApi returns
 * the result; the sync name returns it at once, the async name runs it on the call's scheduler
 * and sends it to the callback.
 */
public abstract class AbsTwinApiHandler extends AbsApiHandler {
    public AbsTwinApiHandler(IApiRuntime currentApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(currentApiRuntime, apiInfoEntity);
    }

    public abstract ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo);

    public final ApiCallbackData buildOkResult(SandboxJsonObject data) {
        return ApiCallbackData.Builder.createOk(getApiName(), data).build();
    }

    public final ApiCallbackData buildOkResult() {
        return buildOkResult(null);
    }

    /**
     * Unlike in the async base class, a throwable here is not reported to the API monitor.
     */
    private ApiCallbackData handleSafely(ApiInvokeInfo apiInvokeInfo) {
        try {
            return handleApi(apiInvokeInfo);
        } catch (Throwable e) {
            return buildNativeException(e);
        }
    }

    @Override
    public ApiInvokeResult handleApiInvoke(final ApiInvokeInfo apiInvokeInfo) {
        // The sync form returns the data inside the result on the calling thread and never uses
        // the scheduler.
        if (getApiInfoEntity().getSyncCall()) {
            return new ApiInvokeResult(true, handleSafely(apiInvokeInfo));
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // The async form uses the argument rather than stored info, so it needs no
                // setApiInvokeInfo call. Without a scheduler, the callback fires before
                // ASYNC_HANDLE is returned.
                apiInvokeInfo.triggerAsyncApiCallback(handleSafely(apiInvokeInfo));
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
}
