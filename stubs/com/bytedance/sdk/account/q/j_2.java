// Stand-in for the account SDK's cookie helper com.bytedance.sdk.account.q.j_2 (outside code, not served).
package com.bytedance.sdk.account.q;

public class j_2 {
    /** The named cookie for the passport host: "sessionid" is the signed-in session key. */
    public static String b(String host, String name) {
        return "sessionid".equals(name) ? com.bytedance.sdk.account.f.e_2.a((android.content.Context) null).a() : null;
    }
}
