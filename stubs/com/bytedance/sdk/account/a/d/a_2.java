// Stand-in for the account SDK's a.d.a_2 (outside code, not served): login-by-token response
package com.bytedance.sdk.account.a.d;

public class a_2 extends com.bytedance.sdk.account.a.a.b_2 {
    /** The signed-in user. */
    public Object k;

    public a_2(boolean success, int apiType) {
        super(success, apiType);
    }
}
