// Stand-in for the account SDK's j.b.a.d_2 (outside code, not served): email/captcha request callback
package com.bytedance.sdk.account.j.b.a;

public abstract class d_2 extends com.bytedance.sdk.account.a.b.a_2<com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.j.a.d_2>> {
}
