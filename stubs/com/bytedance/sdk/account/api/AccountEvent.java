// Stand-in for the account SDK (outside code, not served): an account state change; eventType 1 or
// 2 means the user was logged out.
package com.bytedance.sdk.account.api;

public class AccountEvent {
    public final int eventType;

    public AccountEvent(int eventType) {
        this.eventType = eventType;
    }
}
