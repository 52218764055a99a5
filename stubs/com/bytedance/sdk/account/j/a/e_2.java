// Stand-in for the account SDK's j.a.e_2 (outside code, not served): email login data
package com.bytedance.sdk.account.j.a;

public class e_2 {
    /** The signed-in user. */
    public final Object a;

    public e_2(Object user) {
        this.a = user;
    }
}
