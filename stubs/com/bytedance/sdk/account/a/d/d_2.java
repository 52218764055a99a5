// Stand-in for the account SDK's a.d.d_2 (outside code, not served): user profile response
package com.bytedance.sdk.account.a.d;

public class d_2 extends com.bytedance.sdk.account.a.a.b_2 {
    private final Object user;

    public d_2(boolean success, int apiType, Object user) {
        super(success, apiType);
        this.user = user;
    }

    public Object d() {
        return user;
    }
}
