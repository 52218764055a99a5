/*
 * Checks the filePath argument of an asynchronous video-compression call before a subclass does
 * the work. handleApi parses a CompressVideoParams and then either reports its error through
 * callbackData or calls process, never both; process is then responsible for answering the call.
 * rejectPermissionDenied, rejectMissingFile and rejectUnsupportedVideoFormat each build a failure
 * under the API's own name and send it at once.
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

public abstract class CompressVideoHandler extends AbsAsyncApiHandler {
    /**
     * Checked by each method through PatchProxy. A supported result ends the method before any
     * parsing or callback takes place.
     */
    public static ChangeQuickRedirect quickRedirect;

    public abstract void process(CompressVideoParams compressVideoParams, ApiInvokeInfo apiInvokeInfo);

    public CompressVideoHandler(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, quickRedirect, false, 16482).isSupported) {
            return;
        }
        CompressVideoParams compressVideoParams = new CompressVideoParams(apiInvokeInfo);
        if (compressVideoParams.error != null) {
            callbackData(compressVideoParams.error);
        } else {
            process(compressVideoParams, apiInvokeInfo);
        }
    }

    public final void rejectPermissionDenied(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, this, quickRedirect, false, 16481).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("permission denied, %s %s", str, str2), 21103).build());
    }

    /**
     * The path follows the prefix after a single space with no comma, e.g. "no such file or
     * directory /v.mp4", sent with code 21101.
     */
    public final void rejectMissingFile(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, quickRedirect, false, 16480).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("no such file or directory %s", str), 21101).build());
    }

    public final void rejectUnsupportedVideoFormat() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16479).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "can't support this video format", 21102).build());
    }

    public final class CompressVideoParams {
        private ApiCallbackData error;
        public final String filePath;

        /**
         * filePath has three outcomes. A String is kept, null gives a params-required error, and
         * any other type gives a type-invalid error with filePath left null.
         */
        public CompressVideoParams(ApiInvokeInfo apiInvokeInfo) {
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
            // An empty String passes the type check above, so this step is what turns "" into a
            // param-invalid error; a null filePath skips it.
            String str = this.filePath;
            if (str != null && str.equals("")) {
                this.error = AbsApiHandler.Companion.buildParamInvalid(apiName, "filePath");
            }
        }
    }
}
