// Stand-in for the account SDK (outside code, not served): told about account state changes.
package com.bytedance.sdk.account.api;

public abstract class AccountEventListener {
    public abstract void onAccountEvent(AccountEvent event);
}
