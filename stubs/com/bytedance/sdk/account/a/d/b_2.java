// Stand-in for the account SDK's a.d.b_2 (outside code, not served): email code check response
package com.bytedance.sdk.account.a.d;

public class b_2 extends com.bytedance.sdk.account.a.a.b_2 {
    public String k;

    public b_2(boolean success, int apiType) {
        super(success, apiType);
    }
}
