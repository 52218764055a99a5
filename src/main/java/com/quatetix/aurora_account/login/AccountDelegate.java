/*
 * Supplies the account module with its settings and factories. It stores a context, the boe flag
 * and an app name, and gives fixed answers for offline mode and login permission. It builds a
 * BdTuring-based verifier and a policy from the same boe value. getContext, createAccountConfig
 * and createPolicy first ask PatchProxy, and a supported proxy result replaces the rest of the
 * method.
 */
package com.quatetix.aurora_account.login;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AccountDelegate extends com.ss.android.BaseAccountDelegate {
    public static ChangeQuickRedirect changeRedirect;
    public Context context;
    private final boolean boe;
    private final String appName;

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public boolean isBoe() {
        return boe;
    }

    @Override public boolean isOfflineMode() {
        return false;
    }

    @Override public boolean isAllowLogin() {
        return true;
    }

    @Override public Context getContext() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 218);
        if (proxy.isSupported) return (Context) proxy.result;
        // Hands back the application context rather than the stored one, or null when the
        // constructor was given no context.
        return context != null ? context.getApplicationContext() : null;
    }

    @Override
    public com.ss.android.account.verify.IAccountVerifier createAccountConfig() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 216);
        if (proxy.isSupported) return (com.ss.android.account.verify.IAccountVerifier) proxy.result;
        // Builds a new verifier on every call, and appName is passed in as its scene argument.
        return new AccountTuringLogin(boe, appName);
    }

    @Override
    public com.ss.android.account.policy.IAccountPolicy createPolicy() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this,changeRedirect, false, 217);
        if (proxy.isSupported) return (com.ss.android.account.policy.IAccountPolicy) proxy.result;
        return new AccountPolicy(boe);
    }

    public AccountDelegate(Context context, boolean boe, String appName){
        this.context = context;
        this.boe = boe;
        this.appName = appName;
    }
}
