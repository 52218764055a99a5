// Stand-in for the account SDK's a.d.c_2 (outside code, not served): raw JSON response
package com.bytedance.sdk.account.a.d;

import org.json.JSONObject;

public class c_2 extends com.bytedance.sdk.account.a.a.b_2 {
    public JSONObject x;

    public c_2(boolean success, int apiType, JSONObject data) {
        super(success, apiType);
        this.x = data;
    }
}
