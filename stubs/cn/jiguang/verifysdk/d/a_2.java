// Stand-in for the JVerify SDK's login-page auth helper cn.jiguang.verifysdk.d.a_2 (outside code, not served):
// tells the login in progress how the page ended.
package cn.jiguang.verifysdk.d;

import android.app.Activity;

import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.api.VerifySDK;

public class a_2 {
    private final String operator;
    private boolean shown;

    a_2(String operator) {
        this.operator = operator;
    }

    /** The page closed without a login: 6002 by the user, 6003 when it could not be built. */
    public void a(int code) {
        VerifyListener listener = VerifySDK.getInstance().getLoginListener();
        if (listener != null) {
            listener.onResult(code, code == 6002 ? "login page closed" : "login page failed", operator);
        }
    }

    public void a(Activity page) {
        shown = true;
        c_2.a(2, "login page shown for " + operator);
    }

    public void c() {
        shown = false;
    }

    public void d() {
        c_2.a(3, "login page released, shown=" + shown);
    }
}
