/*
 * Access-token sign-in that reads only the token from the platform's result Bundle and sends an
 * expiry of 0. runLogin or runBind calls authWithAccessToken with the session's app id, platform
 * and extras, and the session's adapter receives the reply. The nested factory builds one flow per
 * session.
 */
package com.bytedance.sdk.account.authorize;

import android.os.Bundle;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class TokenOnlyFlow extends AuthFlow {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String accessToken;

    private LoginSession.LoginCallbackAdapter loginCallback;
    private BindSession.BindCallbackAdapter bindCallback;

    TokenOnlyFlow(BindSession bindSession) {
        super(bindSession);
    }

    TokenOnlyFlow(LoginSession loginSession) {
        super(loginSession);
    }

    private void readToken(Bundle result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37487).isSupported) {
            return;
        }
        // A missing "access_token" yields null, which is sent unchanged.
        accessToken = result.getString("access_token");
    }

    @Override
    void runLogin(Bundle result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37486).isSupported) {
            return;
        }
        if (loginSession != null) {
            readToken(result);
            loginCallback = loginSession.new LoginCallbackAdapter();
            // The expiry argument is a fixed 0 because this flow reads no expiry from the Bundle.
            loginSession.api.authWithAccessToken(loginSession.platformAppId,
                    loginSession.platform,
                    accessToken,
                    0,
                    loginSession.extras,
                    loginCallback
            );
        }
    }

    @Override
    void runBind(Bundle result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37489).isSupported) {
            return;
        }
        // A flow built for login has no bindSession, so binding is skipped.
        if (bindSession != null) {
            readToken(result);
            bindCallback = bindSession.new BindCallbackAdapter();
            bindSession.api.authWithAccessToken(bindSession.platformAppId,
                    bindSession.platform,
                    accessToken,
                    0,
                    bindSession.extras,
                    bindCallback
            );
        }
    }

    /**
     * Returns a new TokenOnlyFlow per call unless the hotfix hook returns its own object.
     */
    static class TokenOnlyFactory implements FlowFactory {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public AuthFlow createForLogin(LoginSession loginSession) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{loginSession}, this, changeQuickRedirect, false, 37480);
            if (result.isSupported) {
                return (AuthFlow) result.result;
            }

            return new TokenOnlyFlow(loginSession);
        }

        @Override
        public AuthFlow createForBind(BindSession bindSession) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{bindSession}, this, changeQuickRedirect, false, 37481);
            if (result.isSupported) {
                return (AuthFlow) result.result;
            }

            return new TokenOnlyFlow(bindSession);
        }
    }

}
