/*
 * Gives auth-setting handlers a builder for their result payload. create() returns a fresh builder
 * with an empty SandboxJsonObject. setAuthSetting stores the given JSONObject under the key
 * "authSetting" and returns the same builder so calls can be chained. getParams hands out the
 * object built so far.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public abstract class AuthSettingApiHandler2 extends AbsAsyncApiHandler {
    public static final class AuthSettingResultBuilder {
        // Hotfix redirect; a loaded patch may take over the methods below through PatchProxy.
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * The private constructor makes create() the only way to obtain a builder outside this
         * class.
         */
        private AuthSettingResultBuilder() { }
        private final SandboxJsonObject params = new SandboxJsonObject();
        
        public SandboxJsonObject getParams() {
            // Returns the field itself rather than a copy, so setter calls made after this still
            // show up in what the caller holds.
            return params;
        }
    
        public static AuthSettingResultBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16352);
            if (result.isSupported) {
                return (AuthSettingResultBuilder) result.result;
            }
            return new AuthSettingResultBuilder();
        }
    
        public AuthSettingResultBuilder setAuthSetting(JSONObject authSetting) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{authSetting}, this, changeQuickRedirect, false,
                    16351);
            if (result.isSupported) {
                return (AuthSettingResultBuilder) result.result;
            }
            // The argument goes in exactly as given under the key "authSetting".
            params.put("authSetting", authSetting);
            return this;
        }
    }
    public AuthSettingApiHandler2(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }
}
