/*
 * Access-token flow for both login and bind: loadParams reads the token, MAC key and version from
 * the result Bundle and builds a parameter map, then the matching run method sends the token and
 * that map through the session's authorizeWithAccessToken. runLogin and runBind differ only in
 * which session and callback adapter they use, and each does nothing when its session is null.
 * Each method first calls PatchProxy and skips its body when the result reports isSupported.
 */
package com.bytedance.sdk.account.authorize;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Map;

public class TapTapAuth extends AuthFlow {
    public static ChangeQuickRedirect changeQuickRedirect;
    String accessToken;
    private BindSession.BindCallbackAdapter callbackB;
    private LoginSession.LoginCallbackAdapter callback;
    String macKey;
    /**
     * Rebuilt from scratch by every loadParams call, so entries never carry over between runs.
     */
    HashMap<String, String> macParams;
    String taptapVersion;

    public static class Factory implements AuthFlow.FlowFactory {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.bytedance.sdk.account.authorize.AuthFlow.FlowFactory
        public AuthFlow createForLogin(LoginSession session) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{session}, this, changeQuickRedirect, false, 37565);
            return proxy.isSupported ? (AuthFlow) proxy.result : new TapTapAuth(session);
        }

        @Override // com.bytedance.sdk.account.authorize.AuthFlow.FlowFactory
        public AuthFlow createForBind(BindSession session) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{session}, this, changeQuickRedirect, false, 37566);
            return proxy.isSupported ? (AuthFlow) proxy.result : new TapTapAuth(session);
        }
    }

    TapTapAuth(LoginSession loginSession) {
        super(loginSession);
    }

    TapTapAuth(BindSession bindSession) {
        super(bindSession);
    }

    @Override // com.bytedance.sdk.account.authorize.AuthFlow
    void runLogin(Bundle data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37572).isSupported) {
            return;
        }
        if (null != this.loginSession) {
            loadParams(data, this.loginSession.params);
            this.callback = this.loginSession.new LoginCallbackAdapter();
            // Session params reach the call only merged inside macParams, not as a separate
            // argument.
            this.loginSession.serviceSession.authorizeWithAccessToken(this.loginSession.appId, null, this.accessToken, 0L, this.macParams, this.callback);
        }
    }

    @Override // com.bytedance.sdk.account.authorize.AuthFlow
    void runBind(Bundle data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37574).isSupported) {
            return;
        }
        if (null != this.bindSession) {
            loadParams(data, this.bindSession.params);
            this.callbackB = this.bindSession.new BindCallbackAdapter();
            this.bindSession.serviceSession.authorizeWithAccessToken(this.bindSession.appId, null, this.accessToken, 0L, this.macParams, this.callbackB);
        }
    }

    private void loadParams(Bundle data, Map<String, String> params) {
        if (PatchProxy.proxy(new Object[]{data, params}, this, changeQuickRedirect, false, 37571).isSupported) {
            return;
        }
        this.accessToken = data.getString("access_token");
        this.macKey = data.getString("mac_key");
        this.taptapVersion = data.getString("taptap_version");
        // TextUtils.isEmpty is true for both null and "", so a missing or blank version becomes
        // "v2".
        if (TextUtils.isEmpty(this.taptapVersion)) {
            this.taptapVersion = "v2";
        }
        // Order matters: session params may overwrite mac_key, but the version is put last and
        // always wins; e.g. params {taptap_version=v1, x=1} with no version in the bundle gives
        // {mac_key=..., x=1, taptap_version=v2}. A null mac_key is still stored, since HashMap
        // accepts null values.
        this.macParams = new HashMap<>();
        this.macParams.put("mac_key", this.macKey);
        if (params != null) {
            this.macParams.putAll(params);
        }
        this.macParams.put("taptap_version", this.taptapVersion);
    }
}
