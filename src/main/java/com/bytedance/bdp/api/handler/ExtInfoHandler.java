/*
 * Reads an optional withFullExtInfo flag and passes it, inside an ExtInfoRequest, to the
 * subclass's handleWithExtInfo. handleApi returns the ApiCallbackData from that method directly. A
 * missing or non-Boolean flag is not treated as an error: it becomes false and the call still
 * reaches the subclass. Params lets the subclass build its reply from fullExtInfo and extConfig
 * JSON objects, and each setter returns the builder for chaining.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsTwinApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public abstract class ExtInfoHandler extends AbsTwinApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
        // A supported patch result is returned unchanged, so neither the request parsing nor the
        // subclass runs.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16165);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        final ExtInfoHandler.ExtInfoRequest request = new ExtInfoHandler.ExtInfoRequest(apiInvokeInfo);
        if (request.error != null) {
            return request.error;
        }

        return handleWithExtInfo(request, apiInvokeInfo);
    }

    public abstract ApiCallbackData handleWithExtInfo(ExtInfoHandler.ExtInfoRequest request, ApiInvokeInfo invokeInfo);

    public final class ExtInfoRequest {
        /**
         * Never null after construction. It holds the argument's value when that value is a
         * Boolean and false otherwise.
         */
        public final Boolean withFullExtInfo;

        private ApiCallbackData error;

        public ExtInfoRequest(ApiInvokeInfo apiInvokeInfo) {

            String apiName = apiInvokeInfo.getApiName();
            Object withFullExtInfoVal = apiInvokeInfo.getParam("withFullExtInfo", Boolean.class);
            // Only an actual Boolean from getParam passes this check. true gives true, while an
            // absent value or any non-Boolean object gives false.
            if (withFullExtInfoVal instanceof Boolean) {
                withFullExtInfo = (Boolean) withFullExtInfoVal;
            } else {
                withFullExtInfo = false;
            }

        }
    }


    public ExtInfoHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }

    /**
     * Builder with a private constructor, reachable only through create(). Setters write into the
     * single SandboxJsonObject that getParams returns.
     */
    public static final class Params {
        public static ChangeQuickRedirect changeQuickRedirect;

        private final SandboxJsonObject params = new SandboxJsonObject();

        public SandboxJsonObject getParams() {
            return params;
        }

        private Params() {
        }

        public static Params create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16163);
            if (result.isSupported) {
                return (Params) result.result;
            }
            return new Params();
        }

        /**
         * Writes the "fullExtInfo" key and returns the same builder unless the patch proxy
         * supplies one.
         */
        public Params setFullExtInfo(JSONObject fullExtInfo) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{fullExtInfo}, this, changeQuickRedirect, false, 16162);
            if (result.isSupported) {
                return (Params) result.result;
            }
            params.put("fullExtInfo", fullExtInfo);
            return this;
        }

        /**
         * Writes the "extConfig" key. It is independent of fullExtInfo, so either key may be set
         * without the other.
         */
        public Params setExtConfig(JSONObject extConfig) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{extConfig}, this, changeQuickRedirect, false, 16164);
            if (result.isSupported) {
                return (Params) result.result;
            }
            params.put("extConfig", extConfig);
            return this;
        }
    }
}
