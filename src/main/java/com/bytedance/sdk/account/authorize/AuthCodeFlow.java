/*
 * Sends an authorization code taken from a platform's result Bundle to the account API's
 * authWithCode, for a login or a bind session. runLogin or runBind reads the code into a field and
 * calls the API with the session's app id and extras. The session's callback adapter receives the
 * reply. Flows are built by the nested public factory, one session each.
 */
package com.bytedance.sdk.account.authorize;

import android.os.Bundle;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AuthCodeFlow extends AuthFlow {
    public static ChangeQuickRedirect changeQuickRedirect;

    private LoginSession.LoginCallbackAdapter loginCallback;
    private BindSession.BindCallbackAdapter bindCallback;

    private String authCode;

    AuthCodeFlow(BindSession bindSession) {
        super(bindSession);
    }

    AuthCodeFlow(LoginSession loginSession) {
        super(loginSession);
    }

    private void readAuthCode(Bundle result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37467).isSupported) {
            return;
        }
        // A missing "auth_code" key yields null, which is sent unchanged.
        authCode = result.getString("auth_code");
    }

    @Override
    void runLogin(Bundle result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37466).isSupported) {
            return;
        }
        if (loginSession != null) {
            readAuthCode(result);
            loginCallback = loginSession.new LoginCallbackAdapter();
            // Unlike the access-token flows, the second argument is null rather than the session's
            // platform, and the fourth is a fixed 0.
            loginSession.api.authWithCode(loginSession.platformAppId,
                    null,
                    authCode,
                    0,
                    loginSession.extras,
                    loginCallback
            );
        }
    }

    @Override
    void runBind(Bundle result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37469).isSupported) {
            return;
        }
        // A flow built for a login session has a null bindSession, so binding is skipped.
        if (bindSession != null) {
            readAuthCode(result);
            bindCallback = bindSession.new BindCallbackAdapter();
            bindSession.api.authWithCode(bindSession.platformAppId,
                    null,
                    authCode,
                    0,
                    bindSession.extras,
                    bindCallback
            );
        }
    }

    /**
     * Returns a fresh AuthCodeFlow per call, or the hotfix hook's object when the hook handles the
     * call.
     */
    public static class AuthCodeFactory implements FlowFactory {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public AuthFlow createForLogin(LoginSession loginSession) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{loginSession}, this, changeQuickRedirect, false, 37460);
            if (result.isSupported) {
                return (AuthFlow) result.result;
            }

            return new AuthCodeFlow(loginSession);
        }

        @Override
        public AuthFlow createForBind(BindSession bindSession) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{bindSession}, this, changeQuickRedirect, false, 37461);
            if (result.isSupported) {
                return (AuthFlow) result.result;
            }

            return new AuthCodeFlow(bindSession);
        }
    }
}
