/*
 * Turns a media-picking call's count, mediaType, sourceType, maxDuration and sizeType into a typed
 * parameter object and dispatches it to a subclass, with a builder for the tempFiles reply.
 * handleApi parses, answers with the parsed error when there is one, and otherwise calls
 * handleChooseMedia. Subclasses can also end a call with callbackMaxDurationExceeded, which sends
 * a fixed failure. Every method begins with a hotfix proxy check whose supported result replaces
 * the method body.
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

public abstract class ChooseMediaApiHandler extends AbsAsyncApiHandler {
    // Set by the hotfix framework when a patch redirects methods of this class.
    public static ChangeQuickRedirect changeQuickRedirect;

    public ChooseMediaApiHandler(IApiRuntime context, ApiInfoEntity apiInfoEntity) {
        super(context, apiInfoEntity);
    }

    /**
     * Sends a failure named after this API with the message "over the max duration" and code
     * 21101. Because it is final, the message and code are the same for all subclasses.
     */
    public final void callbackMaxDurationExceeded() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16021).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "over the max duration", 21101).build());
    }

    /**
     * Final dispatch: parse, then either report the parse error and return, or forward to the
     * hook. Nothing is sent on the success path here, so the hook must answer.
     */
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16022).isSupported) {
            return;
        }
        ChooseMediaParams params = new ChooseMediaParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        handleChooseMedia(params, apiInvokeInfo);
    }

    public abstract void handleChooseMedia(ChooseMediaParams params, ApiInvokeInfo apiInvokeInfo);

    /**
     * Five optional fields, each either the typed value from the call or null; all are final and
     * set once in the constructor.
     */
    public final class ChooseMediaParams {
        private ApiCallbackData error;
        public final Integer count;
        public final JSONArray mediaType;
        public final JSONArray sourceType;
        public final Long maxDuration;
        public final JSONArray sizeType;

        public ChooseMediaParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();

            // count
            Object paramCount = apiInvokeInfo.getParam("count", Integer.class);
            if (paramCount instanceof Integer) {
                count = (Integer) paramCount;
            } else {
                count = null;
            }

            // mediaType
            Object paramMediaType = apiInvokeInfo.getParam("mediaType", JSONArray.class);
            if (paramMediaType instanceof JSONArray) {
                mediaType = (JSONArray) paramMediaType;
            } else {
                mediaType = null;
            }

            // sourceType
            Object paramSourceType = apiInvokeInfo.getParam("sourceType", JSONArray.class);
            if (paramSourceType instanceof JSONArray) {
                sourceType = (JSONArray) paramSourceType;
            } else {
                sourceType = null;
            }

            // maxDuration
            Object paramMaxDuration = apiInvokeInfo.getParam("maxDuration", Long.class);
            // maxDuration must arrive as a Long; any other value, including a missing one, makes
            // it null, so null has to be handled apart from 0L.
            if (paramMaxDuration instanceof Long) {
                maxDuration = (Long) paramMaxDuration;
            } else {
                maxDuration = null;
            }

            // sizeType
            Object paramSizeType = apiInvokeInfo.getParam("sizeType", JSONArray.class);
            if (paramSizeType instanceof JSONArray) {
                sizeType = (JSONArray) paramSizeType;
            } else {
                sizeType = null;
            }
        }
    }

    /**
     * Builds the reply; create() is the only entry, since the constructor is private.
     */
    public static final class ChooseMediaResultBuilder {
        // Set by the hotfix framework when a patch redirects methods of this class.
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject params = new SandboxJsonObject();

        private ChooseMediaResultBuilder() {
        }

        public static ChooseMediaResultBuilder create() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16018);
            if (proxyResult.isSupported) {
                return (ChooseMediaResultBuilder) proxyResult.result;
            }
            return new ChooseMediaResultBuilder();
        }

        /**
         * Stores the array under "tempFiles" and returns this for chaining, as in
         * create().setTempFiles(files).getParams().
         */
        public ChooseMediaResultBuilder setTempFiles(JSONArray tempFiles) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tempFiles}, this, changeQuickRedirect, false, 16019);
            if (proxyResult.isSupported) {
                return (ChooseMediaResultBuilder) proxyResult.result;
            }
            params.put("tempFiles", tempFiles);
            return this;
        }

        /**
         * Returns the builder's own object, so later setter calls are seen by anyone already
         * holding it.
         */
        public SandboxJsonObject getParams() {
            return params;
        }
    }

}
