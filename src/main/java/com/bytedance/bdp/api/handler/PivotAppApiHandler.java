/*
 * Base for an asynchronous API that takes two app identifiers and a flag. handleApi parses appId,
 * pivotAppId and isBefore into PivotParams. If a parameter error was recorded it sends that error;
 * otherwise it passes the values to handleParsed. PivotResultBuilder places a JSONObject under the
 * "response" key for the success reply.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public abstract class PivotAppApiHandler extends AbsAsyncApiHandler {
    /** Set by the hotfix framework to redirect calls to a patch. */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Chained builder over one SandboxJsonObject. A patched create or withResponse may return a
     * different builder instance, so callers should keep using the returned value.
     */
    public static final class PivotResultBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject result = new SandboxJsonObject();

        private PivotResultBuilder() {
        }

        public static PivotResultBuilder create() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16570);
            if (proxyResult.isSupported) {
                return (PivotResultBuilder) proxyResult.result;
            }
            return new PivotResultBuilder();
        }

        public PivotResultBuilder withResponse(JSONObject response) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 16571);
            if (proxyResult.isSupported) {
                return (PivotResultBuilder) proxyResult.result;
            }
            result.put("response", response);
            return this;
        }

        public SandboxJsonObject getResult() {
            return result;
        }
    }

    public final class PivotParams {
        /**
         * Null when all three parameters pass. The checks run appId, then pivotAppId, then
         * isBefore, and each failure overwrites this field. So with appId missing and isBefore
         * given as the string "true", the reported error is the type-invalid one for isBefore.
         */
        private ApiCallbackData error;
        public final String appId;
        public final String pivotAppId;
        /**
         * Read from the "isBefore" key, not "before". It stays a boxed Boolean, which is non-null
         * whenever handleParsed is reached.
         */
        public final Boolean before;

        public PivotParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();

            // An absent value produces a required error. A value that is present but not a String
            // produces a type-invalid error naming String. pivotAppId and isBefore follow the same
            // rule.
            Object $appId = apiInvokeInfo.getParam("appId", String.class);

            if ($appId instanceof String) {
                appId = (String) $appId;
            } else {
                appId = null;
                if ($appId == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "appId");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "appId", "String");
                }
            }

            Object $pivotAppId = apiInvokeInfo.getParam("pivotAppId", String.class);

            if ($pivotAppId instanceof String) {
                pivotAppId = (String) $pivotAppId;
            } else {
                pivotAppId = null;
                if ($pivotAppId == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "pivotAppId");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "pivotAppId", "String");
                }
            }

            Object $before = apiInvokeInfo.getParam("isBefore", Boolean.class);

            if ($before instanceof Boolean) {
                before = (Boolean) $before;
            } else {
                before = null;
                if ($before == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "isBefore");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "isBefore", "Boolean");
                }
            }
        }
    }

    public PivotAppApiHandler(IApiRuntime sandbox, ApiInfoEntity apiInfo) {
        super(sandbox, apiInfo);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16572).isSupported) {
            return;
        }
        PivotParams _params = new PivotParams(apiInvokeInfo);
        // Any recorded error ends the call here with that callback, so handleParsed never sees a
        // null field.
        if (_params.error != null) {
            callbackData(_params.error);
            return;
        }

        handleParsed(_params, apiInvokeInfo);
    }

    public abstract void handleParsed(PivotParams pivotParams, ApiInvokeInfo apiInvokeInfo);
}
