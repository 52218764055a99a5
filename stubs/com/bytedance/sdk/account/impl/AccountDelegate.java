// Stand-in for the account SDK (outside code, not served): the signed-in user's state, as the SDK's
// session (com.bytedance.sdk.account.f.e_2) holds it: signed out, empty profile and no session until
// a sign-in.
package com.bytedance.sdk.account.impl;

import android.content.Context;

import com.bytedance.sdk.account.api.AccountEventListener;
import com.bytedance.sdk.account.f.e_2;
import com.ss.android.account.c_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccountDelegate {
    private static final AccountDelegate INSTANCE = new AccountDelegate();
    private final List<AccountEventListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;

    private AccountDelegate() {}

    public static AccountDelegate getInstance(Context context) {
        INSTANCE.context = context;
        return INSTANCE;
    }

    private c_2 user() {
        return e_2.a(context).e();
    }

    public boolean isLogin() { return e_2.a(context).b(); }
    public long getUserId() { return e_2.a(context).c(); }
    public String getAvatarUrl() { return user() == null || user().x == null ? "" : user().x; }
    public String getNickName() { return user() == null || user().v == null ? "" : user().v; }
    public int getGender() { return user() == null ? 0 : user().S; }
    public String getSessionId() { return e_2.a(context).a(); }

    public void addListener(AccountEventListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }
}
