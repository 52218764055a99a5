/*
 * Login flow that reads an authorization code from a result Bundle and sends it through the login
 * session's service session, reusing GrantAuth for everything except login. Its Factory overrides
 * only createForLogin, so binds created through it still run a plain GrantAuth. Unlike GrantAuth,
 * login passes null instead of the session's params, and non-guest sessions go through
 * authorizeWithCodeDirect. Each method first calls PatchProxy and, when the result reports
 * isSupported, skips its own body.
 */
package com.bytedance.sdk.account.authorize;

import android.os.Bundle;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class CodeGrantAuth extends GrantAuth {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Filled by this class's own parseBundle; GrantAuth's private fields of the same role are not
     * touched by it.
     */
    private String authCode2;
    private LoginSession.LoginCallbackAdapter callback2;
    private String grantedPermissions2;
    private String state2;

    static class Factory extends GrantAuth.Factory {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.bytedance.sdk.account.authorize.GrantAuth.Factory, com.bytedance.sdk.account.authorize.AuthFlow.FlowFactory
        public AuthFlow createForLogin(LoginSession session) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{session}, this, changeQuickRedirect, false, 37596);
            return proxy.isSupported ? (AuthFlow) proxy.result : new CodeGrantAuth(session);
        }
    }

    CodeGrantAuth(LoginSession loginSession) {
        super(loginSession);
    }

    private void parseBundle(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 37599).isSupported) {
            return;
        }
        // Bundle.getString yields null for an absent key, so a missing code reaches the service
        // call as null; a null bundle throws here.
        this.authCode2 = bundle.getString("auth_code");
        this.state2 = bundle.getString("state");
        this.grantedPermissions2 = bundle.getString("grantedPermissions");
    }

    @Override // com.bytedance.sdk.account.authorize.GrantAuth, com.bytedance.sdk.account.authorize.AuthFlow
    void runLogin(Bundle data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37598).isSupported) {
            return;
        }
        // Without a login session nothing runs and no callback adapter is created.
        if (null != this.loginSession) {
            parseBundle(data);
            this.callback2 = this.loginSession.new LoginCallbackAdapter();
            // Guest sessions exchange the code and return early, so only non-guest sessions reach
            // the direct call.
            if (this.loginSession.guest) {
                this.loginSession.serviceSession.exchangeAuthCode(this.authCode2, this.loginSession.appId, this.loginSession.appKey, null, this.callback2);
                return;
            }
            this.loginSession.serviceSession.authorizeWithCodeDirect(this.loginSession.appId, this.loginSession.appKey, this.authCode2, 0L, null, this.callback2);
        }
    }
}
