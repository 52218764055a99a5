/*
 * Twin handler skeleton for a directory operation taking a required dirPath and an optional
 * recursive flag. handleApi parses the arguments into FileOperationParams, returns the parsing
 * error if there is one, and otherwise returns the subclass's process result. Three helpers build
 * failure results for process to return, each joining its two string arguments onto a fixed
 * message with its own code.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsTwinApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class FileOperationApiHandler extends AbsTwinApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public abstract ApiCallbackData process(FileOperationParams fileOperationParams, ApiInvokeInfo apiInvokeInfo);

    public FileOperationApiHandler(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }

    /**
     * Builds, without sending, a failure with code 21101; the two arguments are concatenated with
     * no separator, e.g. ("/a/", "b") gives "permission denied, /a/b".
     */
    public final ApiCallbackData permissionDenied(String str, String str2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 16309);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("permission denied, %s%s", new Object[]{str, str2}), 21101).build();
    }

    /**
     * Same shape as permissionDenied, with code 21102 and the text "file already exists, " before
     * the arguments.
     */
    public final ApiCallbackData fileExists(String str, String str2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 16312);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("file already exists, %s%s", new Object[]{str, str2}), 21102).build();
    }

    /**
     * Same shape again, with code 21103 and the text "no such file or directory, " before the
     * arguments.
     */
    public final ApiCallbackData noSuchFile(String str, String str2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 16310);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("no such file or directory, %s%s", new Object[]{str, str2}), 21103).build();
    }

    @Override
    public final ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16311);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        FileOperationParams fileOperationParams = new FileOperationParams(apiInvokeInfo);
        // A parsing error becomes the API result directly, and process is not called.
        if (fileOperationParams.error != null) {
            return fileOperationParams.error;
        }
        return process(fileOperationParams, apiInvokeInfo);
    }

    /**
     * dirPath is required: a null, a non-String and an empty value each set a different error,
     * while recursive never sets one.
     */
    public final class FileOperationParams {
        private ApiCallbackData error;
        public final String dirPath;
        public final Boolean recursive;

        public FileOperationParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            Object dirPathObj = apiInvokeInfo.getParam("dirPath", String.class);
            if (dirPathObj instanceof String) {
                this.dirPath = (String) dirPathObj;
            } else {
                // A null value is reported as a missing required parameter, anything else that is
                // not a String as a type error naming String.
                if (dirPathObj == null) {
                    this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "dirPath");
                } else {
                    this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "dirPath", "String");
                }
                // dirPath is final, so it must be assigned on this path too; null also keeps the
                // empty-string check below from firing, so at most one dirPath error is set.
                this.dirPath = null;
            }
            // An empty string passes the type check but is rejected as invalid, e.g. dirPath ""
            // gives a param-invalid error while "/" is accepted.
            if (this.dirPath != null && this.dirPath.equals("")) {
                this.error = AbsApiHandler.Companion.buildParamInvalid(apiName, "dirPath");
            }
            Object recursiveObj = apiInvokeInfo.getParam("recursive", Boolean.class);
            // A missing or non-Boolean recursive defaults to false.
            if (recursiveObj instanceof Boolean) {
                this.recursive = (Boolean) recursiveObj;
            } else {
                this.recursive = false;
            }
        }
    }
}
