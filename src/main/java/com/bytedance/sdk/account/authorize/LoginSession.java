/*
 * Login session: it receives the platform's authorization outcome, reports it to AccountMonitor
 * under "login", and on success starts the flow registered for its platform, which sends the
 * server request. Replies come back through LoginCallbackAdapter, which casts them to
 * AccountResult and forwards them to the LoginListener methods that subclasses implement.
 * Authorization failures are converted with convertResult and passed to onError.
 */
package com.bytedance.sdk.account.authorize;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.AccountCallback;
import com.bytedance.sdk.account.api.AuthResult;
import com.bytedance.sdk.account.core.result.AccountResult;
import com.bytedance.sdk.account.core.result.BaseResult;
import com.bytedance.sdk.account.monitor.AccountMonitor;

/**
 * 授权登录会话.
 **/
public abstract class LoginSession extends PlatformSession implements LoginListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    boolean cached;
    boolean verified;
    boolean guest;
    boolean autoLogin;

    boolean cancelled = false;

    /**
     * Holds the flow started by the latest success; each success replaces it.
     */
    private AuthFlow currentFlow;

    public LoginSession(Context context, String platform, String platformAppId) {
        super(context, platform, platformAppId);
    }

    @Override
    public void onSuccess(Bundle result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37538).isSupported) {
            return;
        }

        AccountMonitor.report(platform, "login", 1, null, null, false, null);
        // Without a registered factory for this platform, no request is sent and no listener
        // method is called.
        AuthFlow.FlowFactory factory = flowFactories.get(platform);
        if (factory != null) {
            currentFlow = factory.createForLogin(this);
            currentFlow.runLogin(result);
        }
    }

    @Override
    public void onFailure(AuthResult result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37540).isSupported) {
            return;
        }

        // The failure's code, message and cancelled flag are reported before the result is
        // converted for onError.
        AccountMonitor.report(platform, "login", 0, result.code, result.message, result.cancelled, null);
        onError(convertResult(result));
    }

    /**
     * A non-static inner class, so each adapter made with loginSession.new reports back to that
     * session.
     */
    protected class LoginCallbackAdapter extends AccountCallback {
        public static ChangeQuickRedirect changeQuickRedirect;

        public LoginCallbackAdapter() {
        }

        @Override
        public void dispatchSuccess(BaseResult result) {
            // The dispatch methods cast BaseResult to AccountResult before forwarding.
            onSuccess((AccountResult) result);
        }

        public void onSuccess(AccountResult result) {
            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37536).isSupported) {
                return;
            }

            LoginSession.this.onSuccess(result);
        }

        @Override
        public void dispatchError(BaseResult result, int retry) {
            onError((AccountResult) result, retry);
        }

        public void onError(AccountResult result, int retry) {
            if (PatchProxy.proxy(new Object[]{result, new Integer(retry)}, this, changeQuickRedirect, false, 37537).isSupported) {
                return;
            }

            // The retry value is not passed on, because LoginSession.onError takes only the
            // result.
            LoginSession.this.onError(result);
        }
    }
}
