// Stand-in for the account SDK's a.b.e_2 (outside code, not served): password reset callback
package com.bytedance.sdk.account.a.b;

public abstract class e_2 extends a_2<com.bytedance.sdk.account.a.d.f_2> {
}
