// Stand-in for the account SDK's g.a.c.a_2 (outside code, not served): avatar upload callback
package com.bytedance.sdk.account.g.a.c;

public abstract class a_2 extends com.bytedance.sdk.account.a.b.a_2<com.bytedance.sdk.account.g.a.c.c_2> {
}
