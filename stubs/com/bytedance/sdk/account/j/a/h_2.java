// Stand-in for the account SDK's j.a.h_2 (outside code, not served): email code send data
package com.bytedance.sdk.account.j.a;

public class h_2 {
    public final String a;

    public h_2(String ticket) {
        this.a = ticket;
    }
}
