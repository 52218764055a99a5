// Stand-in for the JVerify SDK's China Telecom helper cn.jiguang.verifysdk.d.h_2 (outside code, not served): the
// pre-login access code is the login token.
package cn.jiguang.verifysdk.d;

import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.api.VerifySDK;

public class h_2 {
    private static final h_2 instance = new h_2();

    public static h_2 f() {
        return instance;
    }

    public void a(String accessCode, VerifyListener listener) {
        int code = accessCode == null || accessCode.isEmpty() ? 6001 : 6000;
        String content = code == 6000 ? accessCode : "no access code";
        listener.onResult(code, content, "CT");
        if (VerifySDK.getInstance().getLoginListener() != null) {
            VerifySDK.getInstance().getLoginListener().onResult(code, content, "CT");
        }
    }
}
