// Stand-in for the account SDK's g.a.b.a_2 (outside code, not served): profile update callback
package com.bytedance.sdk.account.g.a.b;

public abstract class a_2 extends com.bytedance.sdk.account.a.b.a_2<com.bytedance.sdk.account.g.a.b.c_2> {
}
