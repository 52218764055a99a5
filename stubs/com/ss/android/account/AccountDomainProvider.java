// Stand-in for the ByteDance account SDK: the account (passport) server's domain.
package com.ss.android.account;

public class AccountDomainProvider {
    private static final AccountDomainProvider INSTANCE = new AccountDomainProvider();
    private volatile String domain = "";

    public static AccountDomainProvider getInstance() {
        return INSTANCE;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
