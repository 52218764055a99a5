/*
 * Parses the arguments of a save-file call on a twin handler whose handleApi returns its result
 * directly. handleApi builds TempFileParams and returns its error if one was recorded; otherwise
 * it returns whatever the subclass's process gives. The build...Result helpers give process
 * ready-made failure results for common file errors. SaveFileResultBuilder assembles the success
 * payload that carries the saved file path.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsTwinApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class SaveFileHandler extends AbsTwinApiHandler {
    /**
     * Static redirect for the PatchProxy checks. A supported check returns the proxy's result in
     * place of the method's own.
     */
    public static ChangeQuickRedirect quickRedirect;


    public SaveFileHandler(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }

    /**
     * Called only with a non-empty tempFilePath; filePath may still be null.
     */
    public abstract ApiCallbackData process(TempFileParams params, ApiInvokeInfo apiInvokeInfo);

    /**
     * Failure with a fixed message and code 21103, with no path included.
     */
    public final ApiCallbackData buildSizeExceededResult() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16473);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), "user dir saved file size limit exceeded", 21103).build();
    }

    /**
     * Path and errMsg are joined with no separator, so the caller supplies any spacing. For
     * example, "/tmp/a.txt" and " read-only" give "operation not permitted, /tmp/a.txt read-only",
     * sent with code 21105.
     */
    public final ApiCallbackData buildOperationNotPermittedResult(String tempFilePath, String errMsg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tempFilePath, errMsg}, this, quickRedirect, false, 16471);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("operation not permitted, %s%s", tempFilePath, errMsg), 21105).build();
    }

    /**
     * Same joining as the operation-not-permitted helper, with its own prefix and code 21102.
     */
    public final ApiCallbackData buildNoSuchFileResult(String tempFilePath, String errMsg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tempFilePath, errMsg}, this, quickRedirect, false, 16472);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("no such file or directory, %s%s", tempFilePath, errMsg), 21102).build();
    }

    /**
     * Same joining again, under the permission-denied prefix with code 21101.
     */
    public final ApiCallbackData buildPermissionDeniedResult(String tempFilePath, String errMsg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tempFilePath, errMsg}, this, quickRedirect, false, 16470);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("permission denied, %s%s", tempFilePath, errMsg), 21101).build();
    }

    @Override
    public final ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, quickRedirect, false, 16474);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        TempFileParams createTempFileParams = new TempFileParams(apiInvokeInfo);
        if (createTempFileParams.error != null) {
            return createTempFileParams.error;
        }
        return process(createTempFileParams, apiInvokeInfo);
    }

    /**
     * Builds the success payload. The private constructor means instances come only from create,
     * and each with-call writes into the same SandboxJsonObject and returns this builder so calls
     * can be chained.
     */
    public static final class SaveFileResultBuilder {
        public static ChangeQuickRedirect quickRedirect;
        private final SandboxJsonObject params = new SandboxJsonObject();

        private SaveFileResultBuilder() {
        }

        public static SaveFileResultBuilder create() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 16468);
            if (proxy.isSupported) {
                return (SaveFileResultBuilder) proxy.result;
            }
            return new SaveFileResultBuilder();
        }

        public SaveFileResultBuilder withSavedFilePath(String str) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, quickRedirect, false, 16469);
            if (proxy.isSupported) {
                return (SaveFileResultBuilder) proxy.result;
            }
            params.put("savedFilePath", str);
            return this;
        }

        /**
         * Returns the builder's own object, not a copy, so later with-calls also change a payload
         * already handed out.
         */
        public SandboxJsonObject getParams() {
            return this.params;
        }
    }

    /**
     * tempFilePath is required and must be non-empty; filePath is optional.
     */
    public final class TempFileParams {
        private ApiCallbackData error;
        public final String filePath;
        public final String tempFilePath;

        public TempFileParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            Object tempFilePathObj = apiInvokeInfo.getParam("tempFilePath", String.class);
            if (tempFilePathObj instanceof String) {
                this.tempFilePath = (String) tempFilePathObj;
            } else if (tempFilePathObj == null) {
                this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "tempFilePath");
                this.tempFilePath = null;
            } else {
                this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "tempFilePath", "String");
                this.tempFilePath = null;
            }
            // An empty tempFilePath passes the type check, so this is where it gets a
            // param-invalid error.
            String str = this.tempFilePath;
            if (str != null && str.equals("")) {
                this.error = AbsApiHandler.Companion.buildParamInvalid(apiName, "tempFilePath");
            }
            // A missing or non-String filePath is left null and adds no error.
            Object filePathObj = apiInvokeInfo.getParam("filePath", String.class);
            if (filePathObj instanceof String) {
                this.filePath = (String) filePathObj;
            } else {
                this.filePath = null;
            }
        }
    }
}
