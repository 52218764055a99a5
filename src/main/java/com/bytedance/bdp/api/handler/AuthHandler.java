/*
 * Parses and checks the scopes argument of an authorization call, and gives the subclass a result
 * builder and a fixed set of failure reports. handleApi lets the hotfix proxy intercept first,
 * then builds ScopesParams. A missing or wrongly typed scopes value is reported through
 * callbackData, and onAuthorized is skipped. Otherwise onAuthorized gets the parsed scopes and the
 * invocation. Each fail method builds a fail ApiCallbackData from this API's name, a message and a
 * numeric code, and sends it through callbackData.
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

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AuthHandler extends AbsAsyncApiHandler {
    // Hotfix patch redirect
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Collects the success payload of an authorization in a SandboxJsonObject. Instances come only
     * from create(), since the constructor is private, and the with methods return the same
     * builder so calls can be chained.
     */
    public static final class AuthResultBuilder {
        // Hotfix patch redirect
        public static ChangeQuickRedirect changeQuickRedirect;

        private final SandboxJsonObject params = new SandboxJsonObject();

        private AuthResultBuilder() {
        }

        /**
         * Static factory; when the hotfix proxy handles the call, its result is returned instead
         * of a new builder.
         */
        public static AuthResultBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 16541);
            if (result.isSupported) {
                return (AuthResultBuilder) result.result;
            }

            return new AuthResultBuilder();
        }

        public AuthResultBuilder withTicket(String ticket) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{ticket}, this, changeQuickRedirect, false, 16539);
            if (result.isSupported) {
                return (AuthResultBuilder) result.result;
            }

            params.put("ticket", ticket);
            return this;
        }

        public AuthResultBuilder withGrantPermissions(JSONArray permissions) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{permissions}, this, changeQuickRedirect, false, 16540);
            if (result.isSupported) {
                return (AuthResultBuilder) result.result;
            }

            params.put("grantPermissions", permissions);
            return this;
        }

        /**
         * Returns the builder's own payload object rather than a copy, so later with calls still
         * change what a caller already holds.
         */
        public SandboxJsonObject getParams() {
            return params;
        }
    }

    /**
     * Inner class holding the one required argument; scopes is null whenever error has been set.
     */
    public final class ScopesParams {
        public final JSONObject scopes;

        private ApiCallbackData error;

        public ScopesParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            
            Object scopesObj = apiInvokeInfo.getParam("scopes", JSONObject.class);
            if (scopesObj instanceof JSONObject) {
                scopes = (JSONObject)scopesObj;
            } else {
                // Two failure cases are kept apart: a missing scopes value yields a
                // params-required error, while a value of some other type yields a type-invalid
                // error that names JSONObject as the expected type.
                if (scopesObj == null) {
                    this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "scopes");
                } else {
                    this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "scopes", "JSONObject");
                }
                scopes = null;
            }
        }

    }

    /**
     * Reports code 20000 with a fixed message; the other fail methods in this class use the
     * distinct codes 21100 to 21105.
     */
    public final void failScopesEmpty() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16547).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), "scopes is empty", 20000).build();
        callbackData(callbackData);
    }


    public final void failNoUsageScope() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16544).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), "no usage scope", 21104).build();
        callbackData(callbackData);
    }


    public final void failAuthDeny() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16543).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), "auth deny", 21105).build();
        callbackData(callbackData);
    }


    /**
     * The caller's text is appended after the fixed prefix by String.format, so a null argument
     * appears as the word "null", giving "request auth code fail null".
     */
    public final void failRequestAuthCode(String error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 16546).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), String.format("request auth code fail %s", error), 21103).build();
        callbackData(callbackData);
    }


    /**
     * Uses code 21100, the lowest of this class's 211xx codes; the message is "login fail "
     * followed by errMsg.
     */
    public final void failLogin(String errMsg) {
        if (PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 16545).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), String.format("login fail %s", errMsg), 21100).build();
        callbackData(callbackData);
    }


    public final void failRequestAuthTicket(String error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 16542).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), String.format("request auth ticket fail %s", error), 21101).build();
        callbackData(callbackData);
    }


    public final void failRequestAuthScopeInfo(String error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 16548).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), String.format("request auth scope info fail %s", error), 21102).build();
        callbackData(callbackData);
    }



    public AuthHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16549).isSupported) {
            return;
        }

        ScopesParams params = new ScopesParams(apiInvokeInfo);

        if (params.error != null) {
            callbackData(params.error);
            return;
        }

        onAuthorized(params, apiInvokeInfo);
    }

    public abstract void onAuthorized(ScopesParams params, ApiInvokeInfo apiInvokeInfo);
}
