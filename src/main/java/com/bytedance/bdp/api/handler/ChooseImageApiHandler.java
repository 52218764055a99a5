/*
 * Reads the count, sizeType and sourceType arguments of an image-picking call into a typed
 * parameter object and hands it to a subclass. The subclass can build its reply from tempFilePaths
 * and tempFiles into a JSON payload. handleApi is the single entry point: it parses, stops early
 * with a failure callback when the parsed object carries an error, and otherwise calls
 * handleChooseImage. Every method starts with a hotfix proxy check that, when supported, replaces
 * the rest of the method.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;

public abstract class ChooseImageApiHandler extends AbsAsyncApiHandler {
    // Set by the hotfix framework when a patch redirects methods of this class.
    public static ChangeQuickRedirect changeQuickRedirect;

    public ChooseImageApiHandler(IApiRuntime context, ApiInfoEntity apiInfoEntity) {
        super(context, apiInfoEntity);
    }

    /**
     * Final, so every subclass keeps the parse-then-dispatch order. On the error path exactly one
     * callback is sent and handleChooseImage is not reached.
     */
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16009).isSupported) {
            return;
        }
        ChooseImageParams params = new ChooseImageParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        handleChooseImage(params, apiInvokeInfo);
    }

    /**
     * Implementations receive fields that may be null and must send their own callback, since
     * handleApi returns without one once this call ends.
     */
    public abstract void handleChooseImage(ChooseImageParams params, ApiInvokeInfo apiInvokeInfo);

    /**
     * An inner, non-static class, so it is built from a handler instance; handleApi reads its
     * private error field directly through outer-class access.
     */
    public final class ChooseImageParams {
        private ApiCallbackData error;
        public final Integer count;
        public final JSONArray sizeType;
        public final JSONArray sourceType;

        public ChooseImageParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();

            // count
            Object paramCount = apiInvokeInfo.getParam("count", Integer.class);
            // getParam is asked for an Integer, but the result is still type-checked: a missing
            // value or one of another type leaves count null instead of throwing a
            // ClassCastException.
            if (paramCount instanceof Integer) {
                count = (Integer) paramCount;
            } else {
                count = null;
            }

            // sizeType
            Object paramSizeType = apiInvokeInfo.getParam("sizeType", JSONArray.class);
            // The arrays follow the same rule: if getParam hands back anything other than a
            // JSONArray, the field is null.
            if (paramSizeType instanceof JSONArray) {
                sizeType = (JSONArray) paramSizeType;
            } else {
                sizeType = null;
            }

            // sourceType
            Object paramSourceType = apiInvokeInfo.getParam("sourceType", JSONArray.class);
            if (paramSourceType instanceof JSONArray) {
                sourceType = (JSONArray) paramSourceType;
            } else {
                sourceType = null;
            }
        }
    }

    public static final class ChooseImageResultBuilder {
        // Set by the hotfix framework when a patch redirects methods of this class.
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject params = new SandboxJsonObject();

        private ChooseImageResultBuilder() {
        }

        public static ChooseImageResultBuilder create() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16007);
            if (proxyResult.isSupported) {
                return (ChooseImageResultBuilder) proxyResult.result;
            }
            return new ChooseImageResultBuilder();
        }

        /**
         * Each setter stores its value under a fixed key and returns this, so calls chain as
         * create().setTempFilePaths(a).setTempFiles(b).getParams().
         */
        public ChooseImageResultBuilder setTempFilePaths(JSONArray tempFilePaths) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tempFilePaths}, this, changeQuickRedirect, false, 16006);
            if (proxyResult.isSupported) {
                return (ChooseImageResultBuilder) proxyResult.result;
            }
            params.put("tempFilePaths", tempFilePaths);
            return this;
        }

        public ChooseImageResultBuilder setTempFiles(JSONArray tempFiles) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tempFiles}, this, changeQuickRedirect, false, 16008);
            if (proxyResult.isSupported) {
                return (ChooseImageResultBuilder) proxyResult.result;
            }
            params.put("tempFiles", tempFiles);
            return this;
        }

        /**
         * Returns the builder's own object rather than a copy, so later setter calls still change
         * a payload already obtained.
         */
        public SandboxJsonObject getParams() {
            return params;
        }
    }

}
