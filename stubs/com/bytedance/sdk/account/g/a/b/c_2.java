// Stand-in for the account SDK's g.a.b.c_2 (outside code, not served): profile update response
package com.bytedance.sdk.account.g.a.b;

import org.json.JSONObject;

public class c_2 extends com.bytedance.sdk.account.a.a.b_2 {
    public com.bytedance.sdk.account.g.a.b.a.b_2 k;
    public com.bytedance.sdk.account.g.a.b.a.a_2 l;
    public com.bytedance.sdk.account.g.a.b.a.a_2 m;
    public JSONObject n;

    public c_2(boolean success, int apiType) {
        super(success, apiType);
    }
}
