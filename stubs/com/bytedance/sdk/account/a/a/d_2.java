// Stand-in for the account SDK's a.a.d_2 (outside code, not served): response carrying a data object
package com.bytedance.sdk.account.a.a;

public class d_2<T> extends b_2 {
    public T k;

    public d_2(boolean success, int apiType, T data) {
        super(success, apiType);
        this.k = data;
    }

    /** Whether the server asks for a captcha. */
    public boolean b() {
        return e == com.bytedance.sdk.account.f.PassportServer.ERR_NEED_CAPTCHA;
    }
}
