// Stand-in for the ByteDance open-platform SDK's factory com.bytedance.sdk.account.open.tt.impl.b_2 (outside code,
// not served).
package com.bytedance.sdk.account.open.tt.impl;

import android.app.Activity;

public class b_2 {
    public static d.e.j.a.a.a.b.a_2 a(Activity activity) {
        return new d.e.j.a.a.a.b.a_2();
    }
}
