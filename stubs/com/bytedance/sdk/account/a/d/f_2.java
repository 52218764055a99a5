// Stand-in for the account SDK's a.d.f_2 (outside code, not served): password reset response
package com.bytedance.sdk.account.a.d;

public class f_2 extends com.bytedance.sdk.account.a.a.b_2 {
    public f_2(boolean success, int apiType) {
        super(success, apiType);
    }
}
