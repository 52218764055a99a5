/*
 * Generic code-grant flow: a Bundle from the authorization step is parsed into fields, then the
 * code is sent through the owning session's service session with a fresh callback adapter. Each
 * instance is built for either a LoginSession or a BindSession, and runLogin and runBind each act
 * only when their own session is non-null, so calling the other one does nothing. The Factory
 * creates instances for either kind. Every method first calls PatchProxy and, if the result
 * reports isSupported, returns that result or returns without running its own body.
 */
package com.bytedance.sdk.account.authorize;

import android.os.Bundle;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class GrantAuth extends AuthFlow {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String authCode;
    private BindSession.BindCallbackAdapter callbackB;
    private LoginSession.LoginCallbackAdapter callback;
    private String grantedPermissions;
    private String state;

    public static class Factory implements AuthFlow.FlowFactory {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.bytedance.sdk.account.authorize.AuthFlow.FlowFactory
        public AuthFlow createForLogin(LoginSession session) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{session}, this, changeQuickRedirect, false, 37586);
            return proxy.isSupported ? (AuthFlow) proxy.result : new GrantAuth(session);
        }

        @Override // com.bytedance.sdk.account.authorize.AuthFlow.FlowFactory
        public AuthFlow createForBind(BindSession session) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{session}, this, changeQuickRedirect, false, 37587);
            return proxy.isSupported ? (AuthFlow) proxy.result : new GrantAuth(session);
        }
    }

    GrantAuth(LoginSession loginSession) {
        super(loginSession);
    }

    GrantAuth(BindSession bindSession) {
        super(bindSession);
    }

    /**
     * Reads three string keys; any absent key leaves its field null, and a null bundle throws
     * NullPointerException.
     */
    private void parseBundle(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 37593).isSupported) {
            return;
        }
        this.authCode = bundle.getString("auth_code");
        this.state = bundle.getString("state");
        this.grantedPermissions = bundle.getString("grantedPermissions");
    }

    @Override // com.bytedance.sdk.account.authorize.AuthFlow
    void runLogin(Bundle data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37592).isSupported) {
            return;
        }
        if (null != this.loginSession) {
            parseBundle(data);
            this.callback = this.loginSession.new LoginCallbackAdapter();
            // Guests exchange the code together with the session params and return; other sessions
            // authorize with the code, 0L and the same params.
            if (this.loginSession.guest) {
                this.loginSession.serviceSession.exchangeAuthCode(this.authCode, this.loginSession.appId, this.loginSession.appKey, this.loginSession.params, this.callback);
                return;
            }
            this.loginSession.serviceSession.authorizeWithCode(this.loginSession.appId, this.loginSession.appKey, this.authCode, 0L, this.loginSession.params, this.callback);
        }
    }

    @Override // com.bytedance.sdk.account.authorize.AuthFlow
    void runBind(Bundle data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37595).isSupported) {
            return;
        }
        if (null != this.bindSession) {
            parseBundle(data);
            // A new adapter bound to this bind session is created on every call, replacing any
            // earlier one.
            this.callbackB = this.bindSession.new BindCallbackAdapter();
            this.bindSession.serviceSession.authorizeWithCode(this.bindSession.appId, this.bindSession.appKey, this.authCode, 0L, this.bindSession.params, this.callbackB);
        }
    }
}
