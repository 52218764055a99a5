/*
 * Base class for synchronous directory API handlers. handleApi parses the call into a
 * DirPathParams. If parsing recorded an error, that error is returned as the result; otherwise the
 * parsed values go to the subclass's handleRequest, whose return value becomes the result. The
 * other final methods build failure results with fixed messages and codes, which subclasses can
 * return from handleRequest. Each final method of the outer class first asks PatchProxy whether a
 * replacement is supported, and if so returns the proxy's result without running its own body.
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

public abstract class DirectoryApiHandler extends AbsTwinApiHandler {
    public static ChangeQuickRedirect quickRedirect;

    public DirectoryApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    /**
     * Called only when parameter parsing succeeded. Its return value is passed straight back to
     * handleApi's caller.
     */
    public abstract ApiCallbackData handleRequest(DirPathParams dirPathParams, ApiInvokeInfo apiInvokeInfo);

    public final ApiCallbackData failDirectoryNotEmpty() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 16463);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        // The message is fixed and carries no path, unlike the helpers below that take path
        // fragments.
        return ApiCallbackData.Builder.createFail(getApiName(), "directory not empty", 21103).build();
    }

    @Override
    public final ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, quickRedirect, false, 16467);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        DirPathParams params = new DirPathParams(apiInvokeInfo);
        // handleRequest is reached only when error is null. At that point dirPath is a non-empty
        // String, but recursive may still be null.
        return params.error != null ? params.error : handleRequest(params, apiInvokeInfo);
    }

    public final class DirPathParams {
        private ApiCallbackData error;
        public final String dirPath;
        public final Boolean recursive;

        /**
         * Errors are recorded in the error field rather than thrown. Parsing continues past a
         * dirPath failure, so recursive is still read.
         */
        public DirPathParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            Object dirPathObj = apiInvokeInfo.getParam("dirPath", String.class);
            if (dirPathObj instanceof String) {
                this.dirPath = (String) dirPathObj;
            } else {
                this.dirPath = null;
                // A missing dirPath is reported as a required-parameter error. A present value of
                // another type is reported as a type error.
                if (dirPathObj == null) {
                    this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "dirPath");
                } else {
                    this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "dirPath", "String");
                }
            }
            // An empty string passes the type check but is rejected here. So "" gives a
            // param-invalid error, not a required error.
            if (this.dirPath != null && this.dirPath.equals("")) {
                this.error = AbsApiHandler.Companion.buildParamInvalid(apiName, "dirPath");
            }
            // recursive is optional. A missing or non-Boolean value leaves it null without an
            // error, so handleRequest must treat null separately from false.
            Object recursive = apiInvokeInfo.getParam("recursive", Boolean.class);
            if (recursive instanceof Boolean) {
                this.recursive = (Boolean) recursive;
                return;
            }
            this.recursive = null;
        }
    }

    /**
     * The message is the prefix followed by str and str2 with no separator. For example, "/a" and
     * "/b" give "no such file or directory, /a/b".
     */
    public final ApiCallbackData noSuchFileError(String str, String str2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, str2}, this, quickRedirect, false, 16466);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("no such file or directory, %s%s", new Object[]{str, str2}), 21102).build();
    }

    /**
     * Builds its message in the same way as noSuchFileError, but with code 21105.
     */
    public final ApiCallbackData operationNotPermitted(String str, String str2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, str2}, this, quickRedirect, false, 16464);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("operation not permitted, %s%s", new Object[]{str, str2}), 21105).build();
    }

    /**
     * Builds its message in the same way as noSuchFileError, but with code 21101.
     */
    public final ApiCallbackData permissionDenied(String str, String str2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, str2}, this, quickRedirect, false, 16465);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("permission denied, %s%s", new Object[]{str, str2}), 21101).build();
    }
}
