// Stand-in for the account SDK's com.ss.android.BaseAccountDelegate (outside code, not served): what the app
// tells the SDK about itself.
package com.ss.android;

import android.content.Context;

public abstract class BaseAccountDelegate {
    public abstract String getAppName();

    public abstract boolean isBoe();

    public abstract boolean isOfflineMode();

    public abstract boolean isAllowLogin();

    public abstract Context getContext();

    public abstract com.ss.android.account.verify.IAccountVerifier createAccountConfig();

    public abstract com.ss.android.account.policy.IAccountPolicy createPolicy();
}
