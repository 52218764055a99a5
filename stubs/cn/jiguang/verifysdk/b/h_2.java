// Stand-in for the JVerify SDK's click event cn.jiguang.verifysdk.b.h_2 (outside code, not served).
package cn.jiguang.verifysdk.b;

import android.view.View;

import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;

public class h_2 {
    /** Whether the page closes after the click. */
    public final boolean a;
    public final View c;
    public final JVerifyUIClickCallback d;

    public h_2(boolean finish, View view, JVerifyUIClickCallback callback) {
        this.a = finish;
        this.c = view;
        this.d = callback;
    }
}
