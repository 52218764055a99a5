// Stand-in for the account SDK's j.a.f_2 (outside code, not served): email registration data
package com.bytedance.sdk.account.j.a;

import org.json.JSONObject;

public class f_2 {
    public final Object a;
    /** Raw server data. */
    public final JSONObject o;

    public f_2(Object user, JSONObject raw) {
        this.a = user;
        this.o = raw;
    }
}
