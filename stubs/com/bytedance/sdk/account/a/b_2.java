// Stand-in for the account SDK's a.b_2 (outside code, not served): session event
package com.bytedance.sdk.account.a;

public class b_2 {
    /** 0 login, 1 logout, 2 session expired. */
    public final int b;

    public b_2(int type) {
        this.b = type;
    }
}
