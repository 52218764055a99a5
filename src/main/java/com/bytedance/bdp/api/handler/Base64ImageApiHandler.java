/*
 * Base class for AbsTwinApiHandler subclasses whose input is a base64 image payload. handleApi
 * first lets the patch hook take the call. Otherwise it parses the invocation into a Base64Param.
 * If parsing stored an error, that error is returned. If not, the parsed values go to the
 * subclass's handleParsed, whose result is returned directly. The three error helpers build
 * failure results named after this handler's API, for subclasses to return. TempFileResultBuilder
 * assembles a success payload holding a tempFilePath entry.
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

public abstract class Base64ImageApiHandler extends AbsTwinApiHandler {
    // hotfix hook consulted by PatchProxy before each method body
    public static ChangeQuickRedirect changeQuickRedirect;

    public Base64ImageApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
        super(runtime, apiInfo);
    }

    @Override
    public final ApiCallbackData handleApi(final ApiInvokeInfo apiInvokeInfo) {
        // When the patch hook reports the call as supported, its result replaces the whole method
        // body. The same guard opens every method here that calls PatchProxy.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15983);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        // Parsing happens in the constructor. A non-null error means base64Data was absent or not
        // a String, so handleParsed is never reached with a null base64Data.
        Base64Param bp = new Base64Param(apiInvokeInfo);
        if (bp.error != null) {
            return bp.error;
        }

        return handleParsed(bp, apiInvokeInfo);
    }

    public final ApiCallbackData decodeImageError() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15980);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        // Fixed failure with message "decode image fail" and code 21300. The other two helpers
        // differ only in message and code.
        return ApiCallbackData.Builder.createFail(getApiName(),
                "decode image fail", 21300).build();
    }

    public final ApiCallbackData base64DataError() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15981);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(),
                "base64 data error", 21102).build();
    }

    public final ApiCallbackData saveTempFileError() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15982);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(),
                "save temp file fail", 21101).build();
    }

    /**
     * Called only after base64Data has parsed as a String. fileType is never null here, because
     * parsing defaults it.
     */
    public abstract ApiCallbackData handleParsed(Base64Param param, ApiInvokeInfo apiInvokeInfo);

    /**
     * A non-static inner class, so each instance belongs to the enclosing handler. The outer class
     * reads its private error field directly.
     */
    public final class Base64Param {

        public final String base64Data;

        public final String fileType;

        /**
         * Null when parsing succeeded. It holds a required-parameter result when base64Data is
         * absent, or a type-invalid result when it is present but not a String.
         */
        private ApiCallbackData error;

        public Base64Param(final ApiInvokeInfo apiInvokeInfo) {
            final String apiName = apiInvokeInfo.getApiName();
            Object dataObj = apiInvokeInfo.getParam("base64Data", String.class);
            if (dataObj instanceof String) {
                base64Data = (String) dataObj;
            } else {
                if (dataObj == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "base64Data");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "base64Data", "String");
                }
                base64Data = null;
            }

            // fileType is optional. A missing or non-String value falls back to "png" without
            // setting an error, so fileType 42 yields "png".
            Object fileTypeObj = apiInvokeInfo.getParam("fileType", String.class);
            if (fileTypeObj instanceof String) {
                fileType = (String) fileTypeObj;
            } else {
                fileType = "png";
            }
        }
    }

    /**
     * Builds the success payload: create() then addTempFilePath(p) fills an object with the key
     * "tempFilePath" set to p. getTempFilePath returns that same field object, not a copy.
     */
    public static final class TempFileResultBuilder {
        // hotfix hook consulted by PatchProxy before each method body
        public static ChangeQuickRedirect changeQuickRedirect;

        public SandboxJsonObject getTempFilePath() {
            return tempFilePath;
        }

        /**
         * Because the method is static, the hook is called with a null receiver and the static
         * flag true. The private constructor leaves this factory as the only way to get an
         * instance.
         */
        public static Base64ImageApiHandler.TempFileResultBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15978);
            if (result.isSupported) {
                return (Base64ImageApiHandler.TempFileResultBuilder) result.result;
            }
            return new Base64ImageApiHandler.TempFileResultBuilder();
        }

        private TempFileResultBuilder() {
        }

        private final SandboxJsonObject tempFilePath = new SandboxJsonObject();

        public Base64ImageApiHandler.TempFileResultBuilder addTempFilePath(String path) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 15979);
            if (result.isSupported) {
                return (Base64ImageApiHandler.TempFileResultBuilder) result.result;
            }
            tempFilePath.put("tempFilePath", path);
            return this;
        }

    }
}
