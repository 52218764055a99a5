/*
 * Bind session: it receives the platform's authorization outcome through onSuccess or onFailure
 * and reports it to AccountMonitor under "bind". On success it hands the Bundle to the flow whose
 * factory is registered for its platform, and that flow sends the server request. Server replies
 * arrive through BindCallbackAdapter and are forwarded to the BindListener methods, which concrete
 * subclasses implement. Authorization failures are converted with convertResult and delivered to
 * onError.
 */
package com.bytedance.sdk.account.authorize;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.api.AuthResult;
import com.bytedance.sdk.account.core.result.AccountResult;
import com.bytedance.sdk.account.monitor.AccountMonitor;
import com.ss.android.account.SsAccountCallback;

public abstract class BindSession extends PlatformSession implements BindListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean started = false;
    private boolean finished = false;
    /**
     * Holds the flow started by the latest success; each success replaces it.
     */
    private AuthFlow currentFlow;

    boolean cancelled = false;

    public BindSession(Context context, String platform, String platformAppId) {
        super(context, platform, platformAppId);
    }

    @Override
    public void onSuccess(Bundle result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37524).isSupported) {
            return;
        }

        AccountMonitor.report(platform, "bind", 1, null, null, false, null);
        // When no factory is registered for this platform, nothing happens after the report: no
        // request is sent and no callback runs.
        AuthFlow.FlowFactory factory = flowFactories.get(platform);
        if (factory != null) {
            currentFlow = factory.createForBind(this);
            currentFlow.runBind(result);
        }
    }

    @Override
    public void onFailure(AuthResult result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37526).isSupported) {
            return;
        }

        // The failure's code, message and cancelled flag are reported before the AuthResult is
        // converted for onError.
        AccountMonitor.report(platform, "bind", 0, result.code, result.message, result.cancelled, null);
        onError(convertResult(result));
    }

    /**
     * A non-static inner class, so each adapter created with bindSession.new forwards to the
     * session that created it.
     */
    class BindCallbackAdapter extends SsAccountCallback {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onSuccess(AccountResult result) {
            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37523).isSupported) {
                return;
            }

            BindSession.this.onSuccess(result);
        }

        @Override
        public void onError(AccountResult result) {
            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37521).isSupported) {
                return;
            }
            BindSession.this.onError(result);
        }

        @Override
        public void onSuccessWithCode(AccountResult result, String appId, String uid, String authCode) {
            if (PatchProxy.proxy(new Object[]{result, appId, uid, authCode}, this, changeQuickRedirect, false, 37522).isSupported) {
                return;
            }

            // The CodeCallback passed on is an empty anonymous instance.
            BindSession.this.onSuccessWithCode(result, appId, uid, authCode, new CodeCallback() {
            });
        }
    }
}
