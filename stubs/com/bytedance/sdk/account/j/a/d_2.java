// Stand-in for the account SDK's j.a.d_2 (outside code, not served): email check data
package com.bytedance.sdk.account.j.a;

public class d_2 {
    public final String a;
    public final boolean b;

    public d_2(String email, boolean registered) {
        this.a = email;
        this.b = registered;
    }
}
