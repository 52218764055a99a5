// Stand-in for the account SDK's j.a.g_2 (outside code, not served): email code verify data
package com.bytedance.sdk.account.j.a;

public class g_2 {
    public final String a;

    public g_2(String ticket) {
        this.a = ticket;
    }
}
