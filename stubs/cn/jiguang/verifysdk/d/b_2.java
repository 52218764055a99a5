// Stand-in for the JVerify SDK's auth-helper factory cn.jiguang.verifysdk.d.b_2 (outside code, not served).
package cn.jiguang.verifysdk.d;

import android.content.Context;

public class b_2 {
    public static a_2 a(Context context, String operator) {
        return operator == null ? null : new a_2(operator);
    }
}
