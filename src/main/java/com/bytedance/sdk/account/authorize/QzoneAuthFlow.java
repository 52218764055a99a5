/*
 * Access-token sign-in for a platform that delivers its expiry as text. runLogin or runBind reads
 * openid, access token and the "expires_in" string from the Bundle, converts the string to a long
 * with NumberParser, and calls authWithAccessToken with the session's app id, platform and extras.
 * The session's callback adapter receives the reply.
 */
package com.bytedance.sdk.account.authorize;

import android.os.Bundle;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.utils.NumberParser;

public class QzoneAuthFlow extends AuthFlow {
    public static ChangeQuickRedirect changeQuickRedirect;

    private String openid;
    private String accessToken;
    /**
     * Raw expiry text as received; expireIn holds the parsed value that is sent.
     */
    private String expiresInText;
    private long expireIn;
    private LoginSession.LoginCallbackAdapter loginCallback;
    private BindSession.BindCallbackAdapter bindCallback;

    QzoneAuthFlow(BindSession bindSession) {
        super(bindSession);
    }

    QzoneAuthFlow(LoginSession loginSession) {
        super(loginSession);
    }

    private void readQzoneFields(Bundle result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37558).isSupported) {
            return;
        }
        openid = result.getString("openid");
        accessToken = result.getString("access_token");
        expiresInText = result.getString("expires_in");
        // The expiry is read as a string here, unlike AccessTokenFlow's long "expire_in"; 0 is
        // passed to NumberParser as the default.
        expireIn = NumberParser.parseLong(expiresInText, 0);
    }

    @Override
    void runLogin(Bundle result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37557).isSupported) {
            return;
        }
        // A flow built for binding has no loginSession, so this path does nothing.
        if (loginSession != null) {
            readQzoneFields(result);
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
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37560).isSupported) {
            return;
        }
        // Mirrors the login path, using the bind session's fields and adapter.
        if (bindSession != null) {
            readQzoneFields(result);
            bindCallback = bindSession.new BindCallbackAdapter();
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
     * Returns a new QzoneAuthFlow per call unless the hotfix hook returns its own object.
     */
    public static class QzoneAuthFactory implements FlowFactory {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public AuthFlow createForLogin(LoginSession loginSession) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{loginSession}, this, changeQuickRedirect, false, 37551);
            if (result.isSupported) {
                return (AuthFlow) result.result;
            }

            return new QzoneAuthFlow(loginSession);
        }

        @Override
        public AuthFlow createForBind(BindSession bindSession) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{bindSession}, this, changeQuickRedirect, false, 37552);
            if (result.isSupported) {
                return (AuthFlow) result.result;
            }

            return new QzoneAuthFlow(bindSession);
        }
    }
}
