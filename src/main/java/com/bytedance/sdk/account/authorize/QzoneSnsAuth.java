/*
 * Login flow that takes an access token and expiry from a result Bundle and passes them, with the
 * fixed platform key "qzone_sns", to the login session's token authorization call. Only login is
 * handled here, and the Factory overrides createForLogin alone. Each method first calls PatchProxy
 * and skips its body when the result reports isSupported.
 */
package com.bytedance.sdk.account.authorize;

import android.os.Bundle;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.utils.NumberParser;

public class QzoneSnsAuth extends QzoneAuthFlow {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String accessToken;
    private long expiresIn;
    private String expiresInText;
    private LoginSession.LoginCallbackAdapter callback;

    QzoneSnsAuth(LoginSession session) {
        super(session);
    }

    private void readQzoneFields(Bundle baseResp) {
        if (PatchProxy.proxy(new Object[]{baseResp}, this, changeQuickRedirect, false, 37564).isSupported) {
            return;
        }
        this.accessToken = baseResp.getString("access_token");
        // Both the raw text and its parsed long are kept; parseLong receives 0L alongside the
        // text.
        this.expiresInText = baseResp.getString("expires_in");
        this.expiresIn = NumberParser.parseLong(this.expiresInText, 0L);
    }

    @Override
    void runLogin(Bundle data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37563).isSupported) {
            return;
        }
        if (null != this.loginSession) {
            readQzoneFields(data);
            this.callback = this.loginSession.new LoginCallbackAdapter();
            // The parsed expiry, not the text, is sent, and the argument before the callback is
            // null.
            this.loginSession.serviceSession.authorizeWithPlatformToken(this.loginSession.appId, "qzone_sns", this.accessToken, this.expiresIn, null, this.callback);
        }
    }

    static class Factory extends QzoneAuthFlow.QzoneAuthFactory {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // com.bytedance.sdk.account.authorize.AuthFlow.FlowFactory
        public AuthFlow createForLogin(LoginSession session) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{session}, this, changeQuickRedirect, false, 37561);
            return proxy.isSupported ? (AuthFlow) proxy.result : new QzoneSnsAuth(session);
        }
    }
}
