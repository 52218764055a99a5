/*
 * Sends an ID-token sign-in for a login or a bind session. readByType uses the session's authType
 * to choose between two Bundle layouts. The full profile layout carries id, idToken, expire_in,
 * display_name and server_auth_code. The token-only layout carries id_token and
 * access_token_expiration_time. If a non-empty server auth code was read, it is put into the
 * session's extras under "code". authWithIdToken is then called with the session's app id and
 * platform, a null third argument, the token and the expiry. The session's callback adapter
 * receives the reply.
 */
package com.bytedance.sdk.account.authorize;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.api.ServiceRegistry;
import com.bytedance.sdk.account.authorize.callback.Availability;

import java.util.HashMap;

public class GoogleAuthFlow extends AuthFlow {
    public static ChangeQuickRedirect changeQuickRedirect;
    private LoginSession.LoginCallbackAdapter loginCallback;
    private BindSession.BindCallbackAdapter bindCallback;

    /**
     * Read from "idToken" in full profile mode and from "id_token" in token-only mode.
     */
    private String idToken;
    /**
     * Comes from "expire_in" or "access_token_expiration_time", depending on the layout that was
     * read.
     */
    private long expireIn;
    private String userId;

    GoogleAuthFlow(BindSession bindSession) {
        super(bindSession);
    }

    GoogleAuthFlow(LoginSession loginSession) {
        super(loginSession);
    }

    /**
     * Set only by readFullProfile; a token-only read leaves it null on a new flow.
     */
    private String displayName;
    /**
     * Stays null after a token-only read, so in that mode no "code" entry is added to extras.
     */
    private String serverAuthCode;

    private void readFullProfile(Bundle result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37456).isSupported) {
            return;
        }
        userId = result.getString("id");
        idToken = result.getString("idToken");
        // Falls back to 0 when "expire_in" is absent.
        expireIn = result.getLong("expire_in", 0);
        displayName = result.getString("display_name");
        serverAuthCode = result.getString("server_auth_code");
    }

    private void readTokenOnly(Bundle result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37458).isSupported) {
            return;
        }
        idToken = result.getString("id_token");
        // Bundle.getLong without a default returns 0 when the key is absent.
        expireIn = result.getLong("access_token_expiration_time");
    }

    @Override
    void runLogin(Bundle result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37454).isSupported) {
            return;
        }
        if (loginSession != null) {
            // The session's authType chooses which keys are read; see readByType.
            readByType(result, loginSession.authType);
            loginCallback = loginSession.new LoginCallbackAdapter();
            // TextUtils.isEmpty treats null and "" alike, so only a real code is added.
            if (!TextUtils.isEmpty(serverAuthCode)) {
                if (loginSession.extras == null) {
                    // Creates the map on the session itself, so the "code" entry stays in the
                    // session's extras after this request.
                    loginSession.extras = new HashMap<>();
                }
                loginSession.extras.put("code", serverAuthCode);
            }
            loginSession.api.authWithIdToken(loginSession.platformAppId,
                    loginSession.platform,
                    null, idToken,
                    expireIn,
                    loginSession.extras,
                    loginCallback
            );
        }
    }

    @Override
    void runBind(Bundle result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37459).isSupported) {
            return;
        }
        if (bindSession != null) {
            // Same steps as runLogin, applied to the bind session's authType, extras and adapter.
            readByType(result, bindSession.authType);
            bindCallback = bindSession.new BindCallbackAdapter();
            if (!TextUtils.isEmpty(serverAuthCode)) {
                if (bindSession.extras == null) {
                    bindSession.extras = new HashMap<>();
                }
                bindSession.extras.put("code", serverAuthCode);
            }
            bindSession.api.authWithIdToken(bindSession.platformAppId,
                    bindSession.platform,
                    null,
                    idToken,
                    expireIn,
                    bindSession.extras,
                    bindCallback
            );
        }
    }

    // 0: full profile, 1: full profile only when the Availability service allows it, otherwise token only
    private void readByType(Bundle result, int type) {
        if (PatchProxy.proxy(new Object[]{result, new Integer(type)}, this, changeQuickRedirect, false, 37455).isSupported) {
            return;
        }
        if (type == 0) {
            readFullProfile(result);
        } else if (type == 1) {
            Availability availability = ServiceRegistry.getService(Availability.class);
            // A missing service is treated the same as one that reports it is unavailable.
            if (availability == null || !availability.isAvailable()) {
                // 不可用时，使用token only的方式
                readTokenOnly(result);
            } else {
                readFullProfile(result);
            }
        } else {
            // Any authType other than 0 or 1, for example 2, takes the token-only path.
            readTokenOnly(result);
        }
    }

    /**
     * Returns a new GoogleAuthFlow per call unless the hotfix hook returns its own object.
     */
    static class GoogleAuthFactory implements FlowFactory {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public AuthFlow createForLogin(LoginSession loginSession) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{loginSession}, this, changeQuickRedirect, false, 37448);
            if (result.isSupported) {
                return (AuthFlow) result.result;
            }

            return new GoogleAuthFlow(loginSession);
        }

        @Override
        public AuthFlow createForBind(BindSession bindSession) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{bindSession}, this, changeQuickRedirect, false, 37449);
            if (result.isSupported) {
                return (AuthFlow) result.result;
            }

            return new GoogleAuthFlow(bindSession);
        }
    }

}
