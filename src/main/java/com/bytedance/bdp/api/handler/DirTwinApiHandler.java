/*
 * Base for directory APIs that answer by return value instead of a callback. handleApi returns
 * either the validation error for a bad "dirPath" or whatever handleDir returns. Three helpers
 * build standard failure results that subclasses can return from handleDir; each combines the API
 * name with a fixed message prefix and a fixed error code. DirPathParam rejects a dirPath that is
 * missing, not a string, or empty.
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

public abstract class DirTwinApiHandler extends AbsTwinApiHandler {
    // Hotfix hook; when a patch supports a method, its result replaces the method body.
    public static ChangeQuickRedirect changeQuickRedirect;
    
    public DirTwinApiHandler(IApiRuntime apiRuntime, ApiInfoEntity entity) {
        super(apiRuntime, entity);
    }
    
    /**
     * The message is the prefix followed by callbackName and msg with nothing in between, so
     * ("rmdir", ": /a") gives "permission denied, rmdir: /a" with code 21101. The result is only
     * built; the caller must return it.
     */
    public final ApiCallbackData permissionDenied(String callbackName, String msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{callbackName, msg}, this, changeQuickRedirect, false, 16407);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("permission denied, %s%s", callbackName, msg),
                21101).build();
    }
    
    /**
     * Same shape as permissionDenied, with the prefix "operation not permitted, " and code 21102.
     */
    public final ApiCallbackData operationNotPermitted(String callbackName, String msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{callbackName, msg}, this, changeQuickRedirect, false, 16410);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("operation not permitted, %s%s", callbackName,
                msg), 21102).build();
    }
    
    /**
     * Same shape again, with the prefix "no such file or directory, " and code 21103.
     */
    public final ApiCallbackData noSuchFileOrDirectory(String callbackName, String msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{callbackName, msg}, this, changeQuickRedirect, false, 16408);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("no such file or directory, %s%s", callbackName,
                msg), 21103).build();
    }
    
    /**
     * Receives a non-null, non-empty dirPath, and its return value becomes the API result.
     */
    public abstract ApiCallbackData handleDir(DirPathParam param, ApiInvokeInfo apiInvokeInfo);
    
    @Override
    public final ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16409);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        // A non-null error is returned as the result and handleDir is skipped.
        DirPathParam dirPathParam = new DirPathParam(apiInvokeInfo);
        if (dirPathParam.error != null) {
            return dirPathParam.error;
        } else {
            return handleDir(dirPathParam, apiInvokeInfo);
        }
    }
    
    public final class DirPathParam {
        private ApiCallbackData error;
        
        public final String dirPath;
        
        public DirPathParam(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            // A null value gives the required-parameter error; any other non-String value gives a
            // type error naming String.
            Object paramDirPath = apiInvokeInfo.getParam("dirPath", String.class);
            if (paramDirPath instanceof String) {
                dirPath = (String) paramDirPath;
            } else {
                if (paramDirPath == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "dirPath");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "dirPath", "String");
                }
                // Null on failure so the final field is assigned on every path, which also makes
                // the empty check below skip it.
                dirPath = null;
            }
            
            // Runs after the type check, so only a real string reaches it, and a missing or
            // mistyped value keeps its earlier error. For example, "" leaves dirPath as "" but
            // sets a buildParamInvalid error, so handleDir never sees it.
            if ((dirPath != null && dirPath.equals(""))) {
                error = AbsApiHandler.Companion.buildParamInvalid(apiName, "dirPath");
            }
        }
    }
}
