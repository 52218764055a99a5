/*
 * Account policy that keeps the passed flag in enabled. isAvailable returns true for any context.
 */
package com.quatetix.aurora_account.login;

import android.content.Context;

public class AccountPolicy implements com.ss.android.account.policy.IAccountPolicy {

    final boolean enabled;

    public AccountPolicy(boolean enabled) {
        this.enabled = enabled;
    }

    @Override public boolean isAvailable(Context context) {
        return true;
    }
}
