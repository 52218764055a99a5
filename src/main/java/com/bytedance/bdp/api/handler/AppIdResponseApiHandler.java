/*
 * Base for asynchronous APIs that take an "appId" string. handleApi reads and checks the parameter
 * through AppIdParam. If the value is missing or not a string, it answers the caller with a
 * failure; otherwise it passes the parsed value to the subclass's handleAppId. AppIdParam keeps
 * its error private, so only this class decides whether to go on. ResponseBuilder is a chained
 * helper that puts a JSON object under the "response" key of a SandboxJsonObject for the subclass
 * to send back.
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

public abstract class AppIdResponseApiHandler extends AbsAsyncApiHandler {
    // Hotfix hook; when a patch supports a method, its result replaces the method body.
    public static ChangeQuickRedirect changeQuickRedirect;
    
    public AppIdResponseApiHandler(IApiRuntime apiRuntime, ApiInfoEntity entity) {
        super(apiRuntime, entity);
    }
    
    /**
     * Runs only after appId has parsed as a string, and an empty string is accepted. handleApi
     * sends no callback on this path, so any reply comes from the implementation.
     */
    public abstract void handleAppId(AppIdParam appIdParam, ApiInvokeInfo apiInvokeInfo);
    
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        // When the patch hook supports this call, both validation and delegation are skipped.
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16416).isSupported) {
            return;
        }
        // Validation happens in the constructor. A non-null error always comes with a null appId,
        // so that value must not reach handleAppId.
        AppIdParam appIdParam = new AppIdParam(apiInvokeInfo);
        if (appIdParam.error != null) {
            callbackData(appIdParam.error);
        } else {
            handleAppId(appIdParam, apiInvokeInfo);
        }
    }
    
    /**
     * Inner (non-static) class, so it can only be created with an enclosing handler instance.
     * error stays null when parsing succeeds.
     */
    public final class AppIdParam {
        private ApiCallbackData error;
        
        public final String appId;
        
        public AppIdParam(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            // The result is still type-checked below. null gives the required-parameter error, and
            // any value that is not a String gives a type error naming String, so the cast cannot
            // fail.
            Object paramSchema = apiInvokeInfo.getParam("appId", String.class);
            if (paramSchema instanceof String) {
                appId = (String) paramSchema;
            } else {
                if (paramSchema == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "appId");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "appId", "String");
                }
                // Set to null on failure so the final field is assigned exactly once on every
                // path.
                appId = null;
            }
        }
    }
    
    public static final class ResponseBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        
        private final SandboxJsonObject json;
        
        public SandboxJsonObject getJson() {
            return json;
        }
        
        private ResponseBuilder() {
            json = new SandboxJsonObject();
        }
        
        /**
         * The private constructor makes this the only way to get a builder, so creation also goes
         * through the patch hook.
         */
        public static ResponseBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16415);
            if (result.isSupported) {
                return (ResponseBuilder) result.result;
            }
            return new ResponseBuilder();
        }
        
        /**
         * Stores the object under "response" in the shared json that getJson returns as the live
         * instance.
         */
        public ResponseBuilder putResponse(JSONObject response) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 16414);
            if (result.isSupported) {
                return (ResponseBuilder) result.result;
            }
            json.put("response", response);
            // Returns the same builder so that calls can be chained.
            return this;
        }
    }
}
