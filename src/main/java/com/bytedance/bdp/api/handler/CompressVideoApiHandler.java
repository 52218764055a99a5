/*
 * Parses maxDuration and sourceType from a video-compression call, hands them to a subclass, and
 * builds a reply with width, height, duration, size and tempFilePath. handleApi is the fixed
 * entry: it parses, fails fast with the parsed error if there is one, and otherwise delegates to
 * handleCompressVideo. callbackMaxDurationExceeded gives subclasses a fixed failure reply with the
 * message "over the max duration". Each method tries the hotfix proxy first and returns early when
 * the proxy reports support.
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

public abstract class CompressVideoApiHandler extends AbsAsyncApiHandler {
    // Set by the hotfix framework when a patch redirects methods of this class.
    public static ChangeQuickRedirect changeQuickRedirect;

    public CompressVideoApiHandler(IApiRuntime context, ApiInfoEntity apiInfoEntity) {
        super(context, apiInfoEntity);
    }

    /**
     * The message and code 21101 match ChooseMediaApiHandler's method of the same name, so both
     * APIs report this failure alike.
     */
    public final void callbackMaxDurationExceeded() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16029).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "over the max duration", 21101).build());
    }

    /**
     * The order matters: the proxy check, then parsing, then the error check. The hook runs only
     * when no error is set, and it must send its own callback.
     */
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16030).isSupported) {
            return;
        }
        CompressVideoParams params = new CompressVideoParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        handleCompressVideo(params, apiInvokeInfo);
    }

    /**
     * maxDuration and sourceType may each be null when they reach this hook.
     */
    public abstract void handleCompressVideo(CompressVideoParams params, ApiInvokeInfo apiInvokeInfo);

    /**
     * An inner class tied to a handler instance; handleApi reads its private error field directly.
     */
    public final class CompressVideoParams {
        private ApiCallbackData error;
        public final Long maxDuration;
        public final JSONArray sourceType;

        public CompressVideoParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();

            // maxDuration
            Object paramMaxDuration = apiInvokeInfo.getParam("maxDuration", Long.class);
            // Only a Long passes; null or any other type yields null rather than a
            // ClassCastException.
            if (paramMaxDuration instanceof Long) {
                maxDuration = (Long) paramMaxDuration;
            } else {
                maxDuration = null;
            }

            // sourceType
            Object paramSourceType = apiInvokeInfo.getParam("sourceType", JSONArray.class);
            // The array gets the same guard, so a null sourceType means no JSONArray was read.
            if (paramSourceType instanceof JSONArray) {
                sourceType = (JSONArray) paramSourceType;
            } else {
                sourceType = null;
            }
        }
    }

    /**
     * A reply builder with a private constructor: get one through create() and chain setters
     * before calling getParams().
     */
    public static final class CompressVideoResultBuilder {
        // Set by the hotfix framework when a patch redirects methods of this class.
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject params = new SandboxJsonObject();

        private CompressVideoResultBuilder() {
        }

        public static CompressVideoResultBuilder create() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16025);
            if (proxyResult.isSupported) {
                return (CompressVideoResultBuilder) proxyResult.result;
            }
            return new CompressVideoResultBuilder();
        }

        /**
         * width, height and duration take an Integer and size takes a Long; each is stored as
         * given under its own key, and each setter returns this.
         */
        public CompressVideoResultBuilder setWidth(Integer width) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{width}, this, changeQuickRedirect, false, 16027);
            if (proxyResult.isSupported) {
                return (CompressVideoResultBuilder) proxyResult.result;
            }
            params.put("width", width);
            return this;
        }

        public CompressVideoResultBuilder setHeight(Integer height) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{height}, this, changeQuickRedirect, false, 16026);
            if (proxyResult.isSupported) {
                return (CompressVideoResultBuilder) proxyResult.result;
            }
            params.put("height", height);
            return this;
        }

        public CompressVideoResultBuilder setDuration(Integer duration) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{duration}, this, changeQuickRedirect, false, 16023);
            if (proxyResult.isSupported) {
                return (CompressVideoResultBuilder) proxyResult.result;
            }
            params.put("duration", duration);
            return this;
        }

        /**
         * Because size is a Long, values above Integer.MAX_VALUE (2147483647) can be stored
         * without overflow.
         */
        public CompressVideoResultBuilder setSize(Long size) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{size}, this, changeQuickRedirect, false, 16024);
            if (proxyResult.isSupported) {
                return (CompressVideoResultBuilder) proxyResult.result;
            }
            params.put("size", size);
            return this;
        }

        /**
         * Stores the path string under "tempFilePath"; the key is singular, unlike the
         * tempFilePaths array in ChooseImageApiHandler.
         */
        public CompressVideoResultBuilder setTempFilePath(String tempFilePath) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tempFilePath}, this, changeQuickRedirect, false, 16028);
            if (proxyResult.isSupported) {
                return (CompressVideoResultBuilder) proxyResult.result;
            }
            params.put("tempFilePath", tempFilePath);
            return this;
        }

        /**
         * Returns the live object, not a copy.
         */
        public SandboxJsonObject getParams() {
            return params;
        }
    }

}
