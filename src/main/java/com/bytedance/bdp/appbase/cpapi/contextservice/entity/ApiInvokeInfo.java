/*
 * Carries one API call to its handler. Builder.create fixes the runtime, name and parameters, and
 * asyncApiConfig and useArrayBuffer fill in the rest on that same instance. Handlers read
 * parameters through getParam or getJsonParams, and both go straight to the IApiInvokeParam. An
 * async handler delivers its result with triggerAsyncApiCallback, which calls the executor first
 * and then an optional listener.
 */
package com.bytedance.bdp.appbase.cpapi.contextservice.entity;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.IApiInvokeParam;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.IAsyncApiCallbackExecutor;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.IAsyncApiHandleScheduler;

/**
 * One call of an API by name: the runtime it is made on, its parameters, and for an async API
 * where the work is scheduled and where its result goes.
 */
public final class ApiInvokeInfo {
    private final IApiRuntime apiRuntime;
    private final String apiName;
    private final IApiInvokeParam param;
    /**
     * Both async fields stay null unless asyncApiConfig is called, and a null executor makes
     * triggerAsyncApiCallback return false.
     */
    private IAsyncApiHandleScheduler asyncApiHandleScheduler;
    private IAsyncApiCallbackExecutor asyncApiCallbackExecutor;
    private AsyncApiCallbackListener asyncApiCallbackListener;
    /**
     * False unless the builder sets it.
     */
    private boolean useArrayBuffer;

    private ApiInvokeInfo(IApiRuntime apiRuntime, String apiName, IApiInvokeParam param) {
        this.apiRuntime = apiRuntime;
        this.apiName = apiName;
        this.param = param;
    }

    /** Whether binary data travels as raw arrays (shell apps) instead of Base64 text. */
    public boolean isUseArrayBuffer() {
        return useArrayBuffer;
    }

    public String getApiName() {
        return apiName;
    }

    public IApiRuntime getApiRuntime() {
        return apiRuntime;
    }

    /**
     * Each call asks the param object again; the conversion to expectClass and the result for a
     * missing key are up to the IApiInvokeParam.
     */
    public Object getParam(String key, Class<?> expectClass) {
        return param.getParam(key, expectClass);
    }

    public SandboxJsonObject getJsonParams() {
        return param.toJson();
    }

    public IAsyncApiHandleScheduler getAsyncApiHandleScheduler() {
        return asyncApiHandleScheduler;
    }

    public void setAsyncApiCallbackListener(AsyncApiCallbackListener listener) {
        asyncApiCallbackListener = listener;
    }

    /** Sends an async result to the caller; false when the call has nowhere to send it. */
    public boolean triggerAsyncApiCallback(ApiCallbackData data) {
        if (asyncApiCallbackExecutor == null) {
            return false;
        }
        asyncApiCallbackExecutor.executeCallback(data);
        // The listener only observes: it runs after the executor has sent the data, and never runs
        // when there is no executor.
        if (asyncApiCallbackListener != null) {
            asyncApiCallbackListener.onAsyncApiCallback(data);
        }
        return true;
    }

    @Override
    public String toString() {
        // The JSON is built anew on each call, so logging this object costs a full conversion.
        return apiName + " " + param.toJson();
    }

    public interface AsyncApiCallbackListener {
        void onAsyncApiCallback(ApiCallbackData data);
    }

    /**
     * Every setter writes into the one instance made by create, and build returns that same
     * instance, so a setter called after build still changes the built object.
     */
    public static final class Builder {
        private final ApiInvokeInfo info;

        private Builder(ApiInvokeInfo info) {
            this.info = info;
        }

        public static Builder create(IApiRuntime apiRuntime, String apiName, IApiInvokeParam param) {
            return new Builder(new ApiInvokeInfo(apiRuntime, apiName, param));
        }

        public Builder asyncApiConfig(IAsyncApiHandleScheduler scheduler, IAsyncApiCallbackExecutor executor) {
            info.asyncApiHandleScheduler = scheduler;
            info.asyncApiCallbackExecutor = executor;
            return this;
        }

        public Builder useArrayBuffer(boolean useArrayBuffer) {
            info.useArrayBuffer = useArrayBuffer;
            return this;
        }

        public ApiInvokeInfo build() {
            return info;
        }
    }
}
