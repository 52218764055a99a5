// Stand-in for the account SDK's a.b.c_2 (outside code, not served): profile callback
package com.bytedance.sdk.account.a.b;

public abstract class c_2 extends a_2<com.bytedance.sdk.account.a.d.d_2> {
}
