/*
 * Base for file APIs that answer by return value. handleApi parses "filePath" and an optional
 * "encoding" through FilePathParam. It returns the parse error for a path that is missing, not a
 * string, or empty, and otherwise returns what handleFile produces. Three helpers build standard
 * failure results with fixed prefixes and codes for subclasses to return. FileDataBuilder
 * assembles a success payload, putting text under "data" and a JSON array under
 * "__nativeBuffers__" in one SandboxJsonObject.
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

import org.json.JSONArray;

public abstract class FileTwinApiHandler extends AbsTwinApiHandler {
    // Hotfix hook; when a patch supports a method, its result replaces the method body.
    public static ChangeQuickRedirect changeQuickRedirect;
    
    public FileTwinApiHandler(IApiRuntime apiRuntime, ApiInfoEntity entity) {
        super(apiRuntime, entity);
    }
    
    /**
     * Formats the prefix, callbackName and msg back to back, so ("open", ": /x") yields
     * "permission denied, open: /x" with code 21101. The result is only built, not sent.
     */
    public final ApiCallbackData permissionDenied(String callbackName, String msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{callbackName, msg}, this, changeQuickRedirect, false, 16403);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("permission denied, %s%s", callbackName, msg),
                21101).build();
    }
    
    /**
     * Prefix "operation not permitted, " and code 21102, with the same concatenation as
     * permissionDenied.
     */
    public final ApiCallbackData operationNotPermitted(String callbackName, String msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{callbackName, msg}, this, changeQuickRedirect, false, 16404);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("operation not permitted, %s%s", callbackName,
                msg), 21102).build();
    }
    
    /**
     * Prefix "no such file or directory, " and code 21103, with the same concatenation.
     */
    public final ApiCallbackData noSuchFileOrDirectory(String callbackName, String msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{callbackName, msg}, this, changeQuickRedirect, false, 16405);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("no such file or directory, %s%s", callbackName,
                msg), 21103).build();
    }
    
    /**
     * Gets a non-null, non-empty filePath and an encoding that may be null. The returned value
     * becomes the API result.
     */
    public abstract ApiCallbackData handleFile(FilePathParam param, ApiInvokeInfo apiInvokeInfo);
    
    @Override
    public final ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16406);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        // Only filePath can set error, so a missing or mistyped encoding never blocks handleFile.
        FilePathParam filePathParam = new FilePathParam(apiInvokeInfo);
        if (filePathParam.error != null) {
            return filePathParam.error;
        } else {
            return handleFile(filePathParam, apiInvokeInfo);
        }
    }
    
    public final class FilePathParam {
        private ApiCallbackData error;
        
        public final String filePath;
        public final String encoding;
        
        public FilePathParam(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            // A null value gives the required-parameter error; any other non-String value gives a
            // type error naming String.
            Object paramFilePath = apiInvokeInfo.getParam("filePath", String.class);
            if (paramFilePath instanceof String) {
                filePath = (String) paramFilePath;
            } else {
                if (paramFilePath == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "filePath");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "filePath", "String");
                }
                filePath = null;
            }
            
            // Only a parsed string reaches this check, and it turns "" into a buildParamInvalid
            // error while filePath itself stays "".
            if ((filePath != null && filePath.equals(""))) {
                error = AbsApiHandler.Companion.buildParamInvalid(apiName, "filePath");
            }
            
            
            // Read even when filePath failed, so the final field is always assigned. Absent or
            // non-string values become null without raising an error.
            Object paramEncoding = apiInvokeInfo.getParam("encoding", String.class);
            if (paramEncoding instanceof String) {
                encoding = (String) paramEncoding;
            } else {
                encoding = null;
            }
        }
    }
    
    
    /**
     * Static nested class, so it needs no handler instance. The private constructor leaves
     * create() as the only way to get one.
     */
    public static final class FileDataBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        
        private final SandboxJsonObject json;
        
        public SandboxJsonObject getJson() {
            return json;
        }
        
        private FileDataBuilder() {
            json = new SandboxJsonObject();
        }
        
        public static FileDataBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16401);
            if (result.isSupported) {
                return (FileDataBuilder) result.result;
            }
            return new FileDataBuilder();
        }
        
        /**
         * Chained setter writing "data". Both put methods fill the same json object that getJson
         * returns.
         */
        public FileDataBuilder putData(String data) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 16400);
            if (result.isSupported) {
                return (FileDataBuilder) result.result;
            }
            json.put("data", data);
            return this;
        }
        
        public FileDataBuilder putNativeBuffers(JSONArray nativeBuffers) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{nativeBuffers}, this, changeQuickRedirect, false, 16402);
            if (result.isSupported) {
                return (FileDataBuilder) result.result;
            }
            // Stores the array under "__nativeBuffers__" next to any "data" entry and returns this
            // for chaining.
            json.put("__nativeBuffers__", nativeBuffers);
            return this;
        }
    }
}
