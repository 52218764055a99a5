// Stand-in for the account SDK's configuration com.ss.android.account.f_2 (outside code, not served): holds the
// app's account delegate.
package com.ss.android.account;

import com.ss.android.BaseAccountDelegate;

public class f_2 {
    private static BaseAccountDelegate delegate;

    public static void a(BaseAccountDelegate accountDelegate) {
        delegate = accountDelegate;
    }

    public static Config a() {
        return new Config();
    }

    public static BaseAccountDelegate b() {
        return delegate;
    }

    public static class Config {
        /** Passport host, from the delegate's host name. */
        public String a() {
            return delegate == null ? "" : "https://" + delegate.getAppName();
        }
    }
}
