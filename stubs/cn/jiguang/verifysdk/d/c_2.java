// Stand-in for the JVerify SDK's event log cn.jiguang.verifysdk.d.c_2 (outside code, not served).
package cn.jiguang.verifysdk.d;

import android.util.Log;

public class c_2 {
    public static void a(int code, String message) {
        Log.i("JVerify", code + " " + message);
    }
}
