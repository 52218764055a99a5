/*
 * Turns a platform's authorization result Bundle into an access-token sign-in request on the
 * account API, for either a login or a bind session. The nested factory builds each flow with one
 * session. runLogin or runBind reads the token and expiry from the Bundle into fields, then passes
 * them, with the session's app id, platform and extras, to authWithAccessToken. The session's own
 * callback adapter receives the server reply, so the outcome goes back to the session and not to
 * this flow.
 */
package com.bytedance.sdk.account.authorize;

import android.os.Bundle;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AccessTokenFlow extends AuthFlow {
    /**
     * Hotfix hook checked at the top of each method; when PatchProxy reports the call as
     * supported, the method returns before running its own logic.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set by readToken from the Bundle and sent unchanged to authWithAccessToken.
     */
    private String accessToken;
    private long expireIn;

    /**
     * Holds the adapter created for the request, so the flow keeps a reference to it after the
     * call is made.
     */
    private LoginSession.LoginCallbackAdapter loginCallback;
    private BindSession.BindCallbackAdapter bindCallback;

    AccessTokenFlow(BindSession bindSession) {
        super(bindSession);
    }

    AccessTokenFlow(LoginSession loginSession) {
        super(loginSession);
    }

    /**
     * A missing "expire_in" key yields 0; a missing "access_token" yields null, which is passed on
     * as is.
     */
    private void readToken(Bundle result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37477).isSupported) {
            return;
        }
        accessToken = result.getString("access_token");
        expireIn = result.getLong("expire_in", 0);
    }

    @Override
    void runLogin(Bundle result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37476).isSupported) {
            return;
        }
        // Only the session given to the constructor is non-null, so on a flow built for binding
        // this method does nothing.
        if (loginSession != null) {
            readToken(result);
            // Inner-class creation ties the adapter to this loginSession, so server replies reach
            // that session's onSuccess or onError.
            loginCallback = loginSession.new LoginCallbackAdapter();
            loginSession.api.authWithAccessToken(loginSession.platformAppId,
                    loginSession.platform,
                    accessToken,
                    expireIn,
                    loginSession.extras,
                    loginCallback
            );
        }
    }

    @Override
    void runBind(Bundle result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37479).isSupported) {
            return;
        }
        if (bindSession != null) {
            readToken(result);
            bindCallback = bindSession.new BindCallbackAdapter();
            // Same request as the login path, but the fields come from the bind session and the
            // reply goes to its BindCallbackAdapter.
            bindSession.api.authWithAccessToken(bindSession.platformAppId,
                    bindSession.platform,
                    accessToken,
                    expireIn,
                    bindSession.extras,
                    bindCallback
            );
        }
    }

    /**
     * Each create call returns a new flow bound to the given session, unless the hotfix hook
     * supplies the result instead.
     */
    static class AccessTokenFactory implements FlowFactory {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public AuthFlow createForLogin(LoginSession loginSession) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{loginSession}, this, changeQuickRedirect, false, 37470);
            if (result.isSupported) {
                return (AuthFlow) result.result;
            }

            return new AccessTokenFlow(loginSession);
        }

        @Override
        public AuthFlow createForBind(BindSession bindSession) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{bindSession}, this, changeQuickRedirect, false, 37471);
            if (result.isSupported) {
                return (AuthFlow) result.result;
            }

            return new AccessTokenFlow(bindSession);
        }
    }

}
