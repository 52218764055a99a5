/*
 * Base for synchronous socket APIs, which return their ApiCallbackData instead of calling back.
 * handleApi parses SocketParams and returns either the parse error or whatever the subclass's
 * handleParams returns. SocketParamsBuilder assembles a sandbox JSON object holding socketType and
 * socketTaskId. invalidUrlResult builds the failure for a rejected url.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SocketSyncApiHandler extends AbsSyncApiHandler {
    public SocketSyncApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfoEntity) {
        super(runtime, apiInfoEntity);
    }

    /**
     * Static hook for the proxy calls in this class; a supported proxy result is returned in place
     * of the method's own result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fluent builder over one SandboxJsonObject; create is the only way to get an instance because
     * the constructor is private, and each setter puts its key and returns the same builder for
     * chaining.
     */
    public static final class SocketParamsBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;

        private SocketParamsBuilder() {}
        public static SocketParamsBuilder create() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16077);
            if (proxy.isSupported) {
                return (SocketParamsBuilder) proxy.result;
            }
            return new SocketParamsBuilder();
        }
        /**
         * Created once per builder and filled in place by the setters.
         */
        final private SandboxJsonObject params = new SandboxJsonObject();
        public SocketParamsBuilder setSocketType(String socketType) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{socketType}, this, changeQuickRedirect, false, 16076);
            if (proxy.isSupported) {
                return (SocketParamsBuilder) proxy.result;
            }
            params.put("socketType", socketType);
            return this;
        }
        public SocketParamsBuilder setSocketTaskId(Integer socketTaskId) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{socketTaskId}, this, changeQuickRedirect, false, 16078);
            if (proxy.isSupported) {
                return (SocketParamsBuilder) proxy.result;
            }
            params.put("socketTaskId", socketTaskId);
            return this;
        }
        /**
         * Returns the builder's own object rather than a copy, so later setter calls still change
         * it.
         */
        public SandboxJsonObject getParams() {
            return params;
        }
    }

    /**
     * Each check can overwrite error, so the last failing check wins: with url missing and
     * socketType set to udp, the returned error names socketType.
     */
    public final class SocketParams {
        final public String url;
        final public JSONObject header;
        final public JSONArray protocols;
        final public String socketType;

        private ApiCallbackData error;

        public SocketParams(ApiInvokeInfo apiInvokeInfo) {
            String methodName = apiInvokeInfo.getApiName();
            Object urlO = apiInvokeInfo.getParam("url", String.class);
            if (urlO instanceof String) {
                url = (String)urlO;
            }
            else {
                if (urlO == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(methodName, "url");
                }
                else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(methodName, "url", "String");
                }
                url = null;
            }
            // An empty url passes the type check but is rejected here as an invalid value.
            if(url != null && url.equals("")) {
                error = AbsApiHandler.Companion.buildParamInvalid(methodName, "url");
            }

            // header and protocols are optional; anything that is not a JSONObject or JSONArray
            // becomes null without an error.
            Object headerO = apiInvokeInfo.getParam("header", JSONObject.class);
            if (headerO instanceof JSONObject) {
                header = (JSONObject)headerO;
            }
            else {
                header = null;
            }

            Object protocolsO = apiInvokeInfo.getParam("protocols", JSONArray.class);
            if (protocolsO instanceof JSONArray) {
                protocols = (JSONArray)protocolsO;
            }
            else {
                protocols = null;
            }

            // socketType defaults to tradition when absent or not a String; a given String must
            // match one of the two accepted names or an invalid-parameter error is set.
            Object socketTypeO = apiInvokeInfo.getParam("socketType", String.class);
            if (socketTypeO instanceof String) {
                socketType = (String)socketTypeO;
            }
            else {
                socketType = "tradition";
            }
            if(socketType != null && !(socketType.equals("tradition") || socketType.equals("ttnet"))) {
                error = AbsApiHandler.Companion.buildParamInvalid(methodName, "socketType");
            }
        }
    }

    /**
     * Builds a failure whose message includes the rejected url but does not send it; a subclass
     * returns it from handleParams.
     */
    public final ApiCallbackData invalidUrlResult(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 16080);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(),
                String.format("url is not valid domain, url == %s", url), 21100)
                .build();
    }

    public abstract ApiCallbackData handleParams(SocketParams socketParams, ApiInvokeInfo apiInvokeInfo);

    @Override
    public final ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16081);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        // Errors are returned as the call's result, so handleParams only runs with a non-empty
        // String url and an accepted socketType.
        SocketParams socketParams = new SocketParams(apiInvokeInfo);
        if (socketParams.error != null) {
            return socketParams.error;
        }
        return handleParams(socketParams, apiInvokeInfo);
    }
}
