// Stand-in for the account SDK's g.a.b_2 (outside code, not served): user field response
package com.bytedance.sdk.account.g.a;

public class b_2 extends com.bytedance.sdk.account.a.a.b_2 {
    public Object k;

    public b_2(boolean success, int apiType) {
        super(success, apiType);
    }
}
