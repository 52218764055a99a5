/*
 * Validates the single filePath argument of an asynchronous image-compression call and passes it
 * on to a subclass. handleApi builds a CompressImageParams from the invocation. When parsing
 * recorded an error, that error goes out through callbackData and process is skipped; otherwise
 * process receives the parsed params and must send its own callback. The reject helpers let a
 * subclass end a call with a fixed failure message and code.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class CompressImageHandler extends AbsAsyncApiHandler {
    /**
     * Static redirect read by every method's PatchProxy check. When the check reports the call as
     * supported, the method returns at once and none of its own body runs, so it sends no
     * callback.
     */
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Reached only when params.error is null, so filePath is a non-empty String here.
     */
    public abstract void process(CompressImageParams compressImageParams, ApiInvokeInfo apiInvokeInfo);

    public CompressImageHandler(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, quickRedirect, false, 16478).isSupported) {
            return;
        }
        CompressImageParams compressImageParams = new CompressImageParams(apiInvokeInfo);
        if (compressImageParams.error != null) {
            callbackData(compressImageParams.error);
        } else {
            process(compressImageParams, apiInvokeInfo);
        }
    }

    /**
     * Formats both strings after the prefix with one space between them, e.g. "read" and "/a.png"
     * give "permission denied, read /a.png", sent with code 21103.
     */
    public final void rejectPermissionDenied(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, this, quickRedirect, false, 16477).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("permission denied, %s %s", str, str2), 21103).build());
    }

    public final void rejectMissingFile(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, quickRedirect, false, 16476).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("no such file or directory %s", str), 21101).build());
    }

    public final void rejectUnsupportedImageFormat() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16475).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "can't support this image format", 21102).build());
    }

    /**
     * Parses filePath once, in the constructor. error stays null only for a non-empty String, and
     * filePath is null whenever the value was absent or not a String.
     */
    public final class CompressImageParams {
        private ApiCallbackData error;
        public final String filePath;

        public CompressImageParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            Object filePathObj = apiInvokeInfo.getParam("filePath", String.class);
            if (filePathObj instanceof String) {
                this.filePath = (String) filePathObj;
            } else if (filePathObj == null) {
                this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "filePath");
                this.filePath = null;
            } else {
                this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "filePath", "String");
                this.filePath = null;
            }
            // Runs after the type branches, so an empty string is kept in filePath but still gets
            // a param-invalid error.
            String str = this.filePath;
            if (str != null && str.equals("")) {
                this.error = AbsApiHandler.Companion.buildParamInvalid(apiName, "filePath");
            }
        }
    }
}
