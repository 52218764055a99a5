// Stand-in for the account SDK (outside code, not served): the signed-in user's state. Sign-in is
// not rebuilt, so the user stays signed out: empty profile, no session.
package com.bytedance.sdk.account.impl;

import android.content.Context;

import com.bytedance.sdk.account.api.AccountEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccountDelegate {
    private static final AccountDelegate INSTANCE = new AccountDelegate();
    private final List<AccountEventListener> listeners = new CopyOnWriteArrayList<>();

    private AccountDelegate() {}

    public static AccountDelegate getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isLogin() { return false; }
    public long getUserId() { return 0L; }
    public String getAvatarUrl() { return ""; }
    public String getNickName() { return ""; }
    public int getGender() { return 0; }
    public String getSessionId() { return ""; }

    public void addListener(AccountEventListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }
}
