/*
 * Code-based authorization flow whose service call depends on flags copied from the session when
 * the flow is built. The constructor snapshots them, parseBundle fills the code and related fields
 * from the result Bundle, and runLogin or runBind picks between a flagged or extended call and the
 * plain authorizeWithCode. A flow built for a bind session sets only enableSso, so needAuth and
 * needExtras stay false there, and only runLogin reads them. Each method defers to PatchProxy
 * first and skips its body when the result reports isSupported.
 */
package com.bytedance.sdk.account.authorize;

import android.os.Bundle;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class PermissionAuth extends AuthFlow {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String authCode;
    private BindSession.BindCallbackAdapter callbackB;
    private LoginSession.LoginCallbackAdapter callback;
    private boolean enableSso;
    private Bundle extras;
    private String grantedPermission;
    private boolean needAuth;
    private boolean needExtras;
    private String state;

    static class Factory implements AuthFlow.FlowFactory {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.bytedance.sdk.account.authorize.AuthFlow.FlowFactory
        public AuthFlow createForLogin(LoginSession session) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{session}, this, changeQuickRedirect, false, 37576);
            return proxy.isSupported ? (AuthFlow) proxy.result : new PermissionAuth(session);
        }

        @Override // com.bytedance.sdk.account.authorize.AuthFlow.FlowFactory
        public AuthFlow createForBind(BindSession session) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{session}, this, changeQuickRedirect, false, 37577);
            return proxy.isSupported ? (AuthFlow) proxy.result : new PermissionAuth(session);
        }
    }

    PermissionAuth(LoginSession loginSession) {
        super(loginSession);
        // Flags are read once here, so later changes to the session do not affect this flow.
        this.enableSso = loginSession.cancelled;
        this.needAuth = loginSession.verified;
        this.needExtras = loginSession.autoLogin;
    }

    PermissionAuth(BindSession bindSession) {
        super(bindSession);
        this.enableSso = bindSession.cancelled;
    }

    private void parseBundle(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 37583).isSupported) {
            return;
        }
        this.authCode = bundle.getString("auth_code");
        this.state = bundle.getString("state");
        // The key differs from GrantAuth's "grantedPermissions"; getBundle returns null when
        // "extras" is absent.
        this.grantedPermission = bundle.getString("granted_permission");
        this.extras = bundle.getBundle("extras");
    }

    @Override // com.bytedance.sdk.account.authorize.AuthFlow
    void runLogin(Bundle data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37582).isSupported) {
            return;
        }
        if (null != this.loginSession) {
            parseBundle(data);
            this.callback = this.loginSession.new LoginCallbackAdapter();
            // With enableSso set, login sends needAuth and needExtras with a null in the fourth
            // slot and returns; otherwise it uses the plain call with 0L.
            if (this.enableSso) {
                this.loginSession.serviceSession.authorizeWithCodeAndFlags(this.loginSession.appId, this.loginSession.appKey, this.authCode, null, this.needAuth, this.needExtras, this.loginSession.params, this.callback);
                return;
            }
            this.loginSession.serviceSession.authorizeWithCode(this.loginSession.appId, this.loginSession.appKey, this.authCode, 0L, this.loginSession.params, this.callback);
        }
    }

    @Override // com.bytedance.sdk.account.authorize.AuthFlow
    void runBind(Bundle data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37585).isSupported) {
            return;
        }
        if (null != this.bindSession) {
            parseBundle(data);
            this.callbackB = this.bindSession.new BindCallbackAdapter();
            // Bind with enableSso uses the extended call, passing only app id, key, code, 0L and
            // params, with null in every other slot.
            if (this.enableSso) {
                this.bindSession.serviceSession.authorizeWithCodeExtended(this.bindSession.appId, this.bindSession.appKey, this.authCode, null, null, null, null, 0L, null, null, this.bindSession.params, this.callbackB);
                return;
            }
            this.bindSession.serviceSession.authorizeWithCode(this.bindSession.appId, this.bindSession.appKey, this.authCode, 0L, this.bindSession.params, this.callbackB);
        }
    }
}
