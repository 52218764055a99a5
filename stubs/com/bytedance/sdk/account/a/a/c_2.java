// Stand-in for the account SDK's a.a.c_2 (outside code, not served): plain (logout) response
package com.bytedance.sdk.account.a.a;

public class c_2 extends b_2 {
    public c_2(boolean success, int apiType) {
        super(success, apiType);
    }
}
