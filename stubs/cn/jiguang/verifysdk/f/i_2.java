// Stand-in for the JVerify SDK's logger cn.jiguang.verifysdk.f.i_2 (outside code, not served).
package cn.jiguang.verifysdk.f;

import android.util.Log;

public class i_2 {
    public static void g(String tag, String message) {
        Log.e(tag, message);
    }
}
