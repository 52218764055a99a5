// Stand-in for the account SDK's j.b.a.g_2 (outside code, not served): email/captcha request callback
package com.bytedance.sdk.account.j.b.a;

import com.bytedance.sdk.account.a.a.d_2;

public abstract class g_2 extends com.bytedance.sdk.account.a.b.a_2<d_2<com.bytedance.sdk.account.j.a.g_2>> {
}
