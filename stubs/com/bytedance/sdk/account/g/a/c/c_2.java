// Stand-in for the account SDK's g.a.c.c_2 (outside code, not served): avatar upload response
package com.bytedance.sdk.account.g.a.c;

public class c_2 extends com.bytedance.sdk.account.a.a.b_2 {
    /** Web URI of the stored avatar. */
    public String k;

    public c_2(boolean success, int apiType) {
        super(success, apiType);
    }
}
